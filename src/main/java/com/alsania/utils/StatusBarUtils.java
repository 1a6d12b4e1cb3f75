package com.alsania.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar: transparent (immersive) layout, colour, icon tone, and its height.
 */
public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static boolean canSetStatusBarColor() {
        // setStatusBarColor and the bar colour calls below need Lollipop.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to 24 dp where the system doesn't define the dimen.
        return id > 0 ? res.getDimensionPixelSize(id) : DensityUtils.dp2px(24f);
    }

    /** Content is laid out under a transparent status bar; padView, if any, is pushed down by the bar's height. */
    public static void setImmersive(Activity activity, View padView) {
        Window window = activity.getWindow();
        // A translucent status flag would draw its own scrim; the bar background flag is needed
        // for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // LAYOUT_FULLSCREEN puts content under the bar, and LAYOUT_STABLE keeps the insets steady
        // when bars show or hide. The OR keeps existing flags.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
        if (padView != null) {
            // Adds to the existing top padding, so each call on the same view pushes it down
            // again.
            padView.setPadding(padView.getPaddingLeft(), padView.getPaddingTop() + getStatusBarHeight(),
                    padView.getPaddingRight(), padView.getPaddingBottom());
        }
    }

    /**
     * Immersive layout with barView (the layout's placeholder under the status bar) sized to the
     * bar and filled with colorRes; lightBar asks for dark icons.
     */
    public static void setStatusBarColor(Activity activity, View barView, int colorRes, boolean lightBar) {
        setImmersive(activity, null);
        if (barView != null) {
            ViewGroup.LayoutParams lp = barView.getLayoutParams();
            if (lp != null) {
                lp.height = getStatusBarHeight();
                barView.setLayoutParams(lp);
            }
            barView.setBackgroundResource(colorRes);
        }
        // lightBar wants dark icons, so the darkBar argument is its opposite.
        setStatusBarLightMode(activity, !lightBar);
    }

    /** A solid bar of color, darkened by alpha (0 keeps it, 255 is black). */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The alpha becomes a blend ratio: 51 gives 0.2 of the way to black.
        window.setStatusBarColor(ColorUtils.blendColor(color, Color.BLACK, alpha / 255f));
    }

    /**
     * Dark icons for a light bar, or light icons when darkBar. Returns false where the icon tone
     * can't be set (before Android 6), so callers pick a dark bar instead.
     */
    public static boolean setStatusBarLightMode(Activity activity, boolean darkBar) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status flag changes; the layout flags set by setImmersive stay.
        decor.setSystemUiVisibility(darkBar ? flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
