// Stand-in for the SVGA player's SVGAImageView: an ImageView that "plays" its SVGADrawable for one second per loop (nothing is drawn without a decoder), then reports the end to its callback as the player does; 0 loops play until stopped.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private static final long DURATION_MS = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SVGACallback callback;
    private int loops;
    private boolean animating;
    private final Runnable finish = () -> {
        animating = false;
        if (callback != null) callback.onFinished();
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        if (!(getDrawable() instanceof SVGADrawable)) return;
        animating = true;
        handler.removeCallbacks(finish);
        // onRepeat and onStep are never called here, while the player reports each loop and each
        // frame.
        if (loops > 0) handler.postDelayed(finish, DURATION_MS * loops);
    }

    /** Stopping ends the play at once, which the player also reports as finished. */
    public void stopAnimation() {
        if (!animating) return;
        handler.removeCallbacks(finish);
        finish.run();
    }
}
