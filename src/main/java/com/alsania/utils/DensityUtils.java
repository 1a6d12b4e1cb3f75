package com.alsania.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp and sp to pixels, with the given context's density or the system's.
 */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dp2px(float dp) {
        // With no context, the system density is used.
        return dp2px(null, dp);
    }

    /** Rounds half away from zero, so negative margins keep their size. */
    public static int dp2px(Context context, float dp) {
        float px = dp * (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics().density;
        // With density 2.75, 3 dp is 8.25 px and rounds to 8; -3 dp gives -8.
        return (int) (px + (px < 0 ? -0.5f : 0.5f));
    }

    public static int spToPx(int sp) {
        // Adds 0.5 and truncates, so this rounds correctly only for sp >= 0.
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
