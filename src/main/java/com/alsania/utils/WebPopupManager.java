/*
 * Holds at most one pop-up. showPopup always releases the previous dialog and page before building
 * a new one, and release both dismisses the dialog and destroys its WebView. Link taps are caught
 * by the WebViewClient: any link starting with "showself" closes the pop-up, after routing it
 * unless it contains "close". The dismiss listener ties destruction to the page its dialog was
 * made with, so a stale dismissal cannot destroy a newer page.
 */
package com.alsania.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The room's pushed web pop-up (message 116): a page w x h dp (the whole screen when either is 0)
 * in a dialog, with a close mark unless the pop-up is full screen. "showself://" links in it close
 * it or go to the screen they name.
 */
public class WebPopupManager {
    private final Activity activity;
    private Dialog dialog;
    private WebView webView;

    public WebPopupManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The views, the router and the dialog use the activity passed here, while release checks the
     * one given to the constructor.
     */
    public void showPopup(Activity activity, String url, String alertData, int width, int height, int roomId, boolean isFullScreen) {
        // Releasing first means a second push replaces the open pop-up instead of stacking another
        // dialog.
        release();
        // When isActivityAlive is false, nothing is shown, though the old pop-up has already been
        // released.
        if (!Utils.isActivityAlive(activity)) {
            return;
        }
        FrameLayout root = new FrameLayout(activity);
        webView = new WebView(activity);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Links in any other scheme load in the page as usual.
                if (!link.startsWith("showself")) {
                    return false;
                }
                // Routing errors are only logged, so the pop-up still closes below.
                if (!link.contains("close")) {
                    try {
                        Intent intent = UrlIntentRouter.createIntent(link, activity);
                        if (intent != null) {
                            UrlIntentRouter.dispatchIntent(activity, intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                release();
                return true;
            }
        });
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!isFullScreen) {
            TextView close = new TextView(activity);
            close.setText("\u2715");
            close.setTextColor(Color.WHITE);
            close.setTextSize(18);
            int pad = DensityUtils.dp2px(activity, 8);
            close.setPadding(pad, pad, pad, pad);
            close.setOnClickListener(v -> release());
            root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Example: width 300, height 0 and not full screen gives a whole-screen window,
            // because a size of 0 or less on either side means whole screen.
            boolean whole = isFullScreen || width <= 0 || height <= 0;
            window.setLayout(whole ? ViewGroup.LayoutParams.MATCH_PARENT : DensityUtils.dp2px(activity, width),
                    whole ? ViewGroup.LayoutParams.MATCH_PARENT : DensityUtils.dp2px(activity, height));
        }
        // page holds this dialog's WebView; if a later showPopup has replaced webView, the old
        // dialog's dismissal leaves the new page alone.
        final WebView page = webView;
        dialog.setOnDismissListener(d -> {
            if (webView == page) {
                destroyWebView();
            }
        });
        webView.loadUrl(url);
        dialog.show();
    }

    /** Closes the pop-up, if one is open. */
    public void release() {
        // Dismissal is skipped while the activity is finishing, but the references are still
        // dropped and the page is destroyed.
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
        dialog = null;
        destroyWebView();
    }

    private void destroyWebView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
