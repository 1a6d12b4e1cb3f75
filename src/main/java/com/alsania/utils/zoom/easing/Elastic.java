/*
 * Elastic easing: a sine wave of period p and amplitude a inside an exponential envelope, so the
 * value oscillates near the start (easeIn), near b+c (easeOut) or both (easeInOut). The
 * four-argument methods pass a=b+c and p=d to the six-argument forms, which return b and b+c
 * exactly at the ends.
 */
package com.alsania.utils.zoom.easing;

public class Elastic implements Easing {

    public Elastic() {

    }

    @Override
    public double easeIn(double t, double b, double c, double d) {
        return this.easeIn(t, b, c, d, b + c, d);
    }

    public double easeIn(double t, double b, double c, double d, double a, double p) {
        if (t == 0)
            return b;
        // t is normalized to 0..1 here and shifted to -1..0 in the return, so the envelope 2^(10t)
        // grows from 1/1024 to 1 as the motion ends.
        if ((t /= d) == 1)
            return b + c;
        if (!(p > 0))
            p = .3 * d;
        double s;
        // A non-positive a, or one smaller than |c|, is replaced by c with phase s of a quarter
        // period; otherwise c/a lies within -1..1 and asin is defined. Example: b=0, c=1 gives a=1
        // and s=p/(2π)*π/2=p/4 either way. A p that is not positive, NaN included, gets a default
        // first.
        if (!(a > 0) || a < Math.abs(c)) {
            a = c;
            s = p / 4;
        } else {
            s = p / (2 * Math.PI) * Math.asin(c / a);
        }
        return -(a * Math.pow(2, 10 * (t -= 1)) * Math.sin((t * d - s) * (2 * Math.PI) / p)) + b;
    }

    @Override
    public double easeInOut(double t, double b, double c, double d) {
        return this.easeInOut(t, b, c, d, b + c, d);
    }

    public double easeInOut(double t, double b, double c, double d, double a, double p) {
        if (t == 0)
            return b;
        if ((t /= d / 2) == 2)
            return b + c;
        if (!(p > 0))
            p = .3 * 1.5 * d;
        double s;
        if (!(a > 0) || a < Math.abs(c)) {
            a = c;
            s = p / 4;
        } else {
            s = p / (2 * Math.PI) * Math.asin(c / a);
        }
        // Here t runs 0..2 with 1 at the midpoint; below 1 the growing half runs at half
        // amplitude, above it the decaying half.
        if (t < 1)
            return -.5 * (a * Math.pow(2, 10 * (t -= 1)) * Math.sin((t * d - s) * (2 * Math.PI) / p)) + b;
        return a * Math.pow(2, -10 * (t -= 1)) * Math.sin((t * d - s) * (2 * Math.PI) / p) * .5 + c + b;
    }

    @Override
    public double easeOut(double t, double b, double c, double d) {
        return this.easeOut(t, b, c, d, b + c, d);
    }

    public double easeOut(double t, double b, double c, double d, double a, double p) {
        if (t == 0)
            return b;
        if ((t /= d) == 1)
            return b + c;
        if (!(p > 0))
            p = .3 * d;
        double s;
        if (!(a > 0) || a < Math.abs(c)) {
            a = c;
            s = p / 4;
        } else {
            s = p / (2 * Math.PI) * Math.asin(c / a);
        }
        return a * Math.pow(2, -10 * t) * Math.sin((t * d - s) * (2 * Math.PI) / p) + c + b;
    }
}
