/*
 * Back easing curves that overshoot their range: with t running from 0 to d, easeIn first dips
 * below the start value b, easeOut goes past b+c before settling, and easeInOut does both. Each
 * four-argument method fixes the overshoot s and delegates.
 */
package com.alsania.utils.zoom.easing;

public class Back implements Easing {

    public Back() {

    }

    @Override
    public double easeIn(double t, double b, double c, double d) {
        return this.easeIn(t, b, c, d, 0);
    }

    public double easeIn(double t, double b, double c, double d, double s) {
        // An s of exactly 0 selects 1.70158. Example with b=0, c=1, t=d/2: p=0.5, so
        // 0.25*(2.70158*0.5-1.70158) is about -0.088, below the start.
        if (s == 0) {
            s = 1.70158;
        }
        double p = t / d;
        return c * p * p * ((s + 1) * p - s) + b;
    }

    @Override
    public double easeInOut(double t, double b, double c, double d) {
        // The 0.9 passed here becomes 1.3725 once either branch below multiplies it by 1.525.
        return this.easeInOut(t, b, c, d, 0.9);
    }

    public double easeInOut(double t, double b, double c, double d, double s) {
        if (s == 0) {
            s = 1.70158;
        }
        if ((t /= d / 2) < 1)
            return c / 2 * (t * t * (((s *= (1.525)) + 1) * t - s)) + b;
        double postFix = t -= 2;
        return c / 2 * ((postFix) * t * (((s *= (1.525)) + 1) * t + s) + 2) + b;
    }

    @Override
    public double easeOut(double t, double b, double c, double d) {
        return this.easeOut(t, b, c, d, 0.0);
    }

    public double easeOut(double t, double b, double c, double d, double s) {
        if (s == 0) {
            s = 1.70158;
        }
        double p = t / d - 1;
        return c * (p * p * ((s + 1) * p + s) + 1) + b;
    }
}
