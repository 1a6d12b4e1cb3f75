// Stand-in for the SVGA player's SVGAImageView: an ImageView that would play an SVGADrawable (no decoder, so never animating).
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private SVGACallback callback;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoops(int loops) {
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return false;
    }

    /** An SVGADrawable has no frames here, so playback ends at once. */
    public void startAnimation() {
        if (callback != null) callback.onFinished();
    }

    public void stopAnimation() {
    }
}
