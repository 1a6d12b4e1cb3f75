/*
 * Builds a banner row from the activity icons, then the other icons, the message and an optional
 * subtitle, and adds it to the container given by attach; attach must come first, since
 * showMessage uses the container at once. Once laid out, the banner slides in over flyInDuration,
 * waits displayDuration, slides out over flyInDuration and calls end. With the defaults that is
 * 500 + 5000 + 500 = 6000 ms. The ended flag makes end run at most once and lets cancel silence
 * it.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One hall broadcast banner: icons, the message and a subtitle in a row. It flies in from the
 * right edge of its container, stays displayDuration ms, flies out to the left, removes itself
 * and tells its listener.
 */
public class GlobalMsgFlyView extends LinearLayout {

    public interface OnFlyEndListener {
        void onFlyEnd(GlobalMsgFlyView view);
    }

    private RelativeLayout container;
    private OnFlyEndListener listener;
    private int flyInDuration = 500, displayDuration = 5000;
    /**
     * Set by end or by cancel; once it is true, end does nothing.
     */
    private boolean ended;

    public GlobalMsgFlyView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void attach(RelativeLayout container, OnFlyEndListener listener) {
        this.container = container;
        this.listener = listener;
    }

    public void setTiming(int flyInDuration, int displayDuration) {
        this.flyInDuration = flyInDuration;
        this.displayDuration = displayDuration;
    }

    /** extra is kept as the view's tag for whoever handles a tap. */
    public void showMessage(ArrayList<Bitmap> images, ArrayList<Bitmap> activityImages, Spanned text, String subtitle, String extra) {
        // 24dp icon side in pixels, also used for the subtitle's left gap of size / 3.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addImages(activityImages, size);
        addImages(images, size);
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setSingleLine();
        textView.setTextColor(0xFFFFFFFF);
        addView(textView);
        if (!TextUtils.isEmpty(subtitle)) {
            TextView sub = new TextView(getContext());
            sub.setText(subtitle);
            sub.setSingleLine();
            sub.setTextColor(0xFFFFE08A);
            sub.setPadding(size / 3, 0, 0, 0);
            addView(sub);
        }
        setTag(extra);
        // The container is made visible here; nothing in this class hides it again.
        container.setVisibility(VISIBLE);
        container.addView(this, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Posted so the container and banner widths are measured before the start and end offsets
        // are read.
        post(new Runnable() {
            @Override
            public void run() {
                // Starts one container width to the right, which is past the right edge when the
                // banner sits at the container's left.
                setTranslationX(container.getWidth());
                animate().translationX(0).setDuration(flyInDuration).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The out move goes to minus the banner's own width, taking it just off to
                        // the left of its laid-out spot.
                        animate().translationX(-getWidth()).setStartDelay(displayDuration).setDuration(flyInDuration)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        end();
                                    }
                                });
                    }
                });
            }
        });
    }

    private void addImages(ArrayList<Bitmap> bitmaps, int size) {
        // A null list adds nothing; each bitmap becomes a size-by-size square in the row.
        if (bitmaps == null) return;
        for (Bitmap b : bitmaps) {
            ImageView iv = new ImageView(getContext());
            iv.setImageBitmap(b);
            addView(iv, new LayoutParams(size, size));
        }
    }

    private void end() {
        if (ended) return;
        ended = true;
        // Removal comes before the callback, so the listener sees the view already detached.
        if (container != null) container.removeView(this);
        if (listener != null) listener.onFlyEnd(this);
    }

    /** Stops the flight without reporting an end; the owner removes the view. */
    public void cancel() {
        ended = true;
        // An end action still queued on the animator does not run after cancel, and ended blocks
        // end in any case.
        animate().cancel();
    }
}
