// Stand-in for the SVGA player's SVGACallback: playback events of an SVGAImageView.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
