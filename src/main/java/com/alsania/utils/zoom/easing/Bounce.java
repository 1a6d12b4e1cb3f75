/*
 * Bounce easing: easeOut joins four parabolic arcs that reach b+c and rebound with shrinking
 * heights, easeIn mirrors it in time, and easeInOut joins half-size copies of both.
 */
package com.alsania.utils.zoom.easing;

public class Bounce implements Easing {

    public Bounce() {

    }

    @Override
    public double easeIn(double t, double b, double c, double d) {
        // Evaluates easeOut at the mirrored time d-t and flips it, so the bounces come at the
        // start.
        return c - this.easeOut(d - t, 0, c, d) + b;
    }

    @Override
    public double easeInOut(double t, double b, double c, double d) {
        return (t < d / 2) ? easeIn(t * 2, 0, c, d) * .5 + b : easeOut(t * 2
                - d, 0, c, d) * .5 + c * .5 + b;
    }

    @Override
    public double easeOut(double t, double b, double c, double d) {
        double v = t / d;
        double value;
        // 7.5625 is 2.75 squared, so every arc meets the value 1 at its boundaries, and the last
        // arc ends exactly at c+b when v is 1.
        if (v < (1 / 2.75)) {
            value = c * (7.5625 * v * v) + b;
        } else if (v < (2 / 2.75)) {
            value = c * (7.5625 * (v -= (1.5 / 2.75)) * v + .75) + b;
        } else if (v < (2.5 / 2.75)) {
            value = c * (7.5625 * (v -= (2.25 / 2.75)) * v + .9375) + b;
        } else {
            value = c * (7.5625 * (v -= (2.625 / 2.75)) * v + .984375) + b;
        }
        return value;
    }
}
