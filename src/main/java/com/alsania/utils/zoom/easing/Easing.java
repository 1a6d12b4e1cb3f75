package com.alsania.utils.zoom.easing;

/** An easing curve: t elapsed time, b start value, c total change, d duration. */
public interface Easing {
    /**
     * By the meaning of the parameters, each method gives b at t = 0 and b + c at t = d.
     */
    double easeIn(double t, double b, double c, double d);

    double easeOut(double t, double b, double c, double d);

    double easeInOut(double t, double b, double c, double d);
}
