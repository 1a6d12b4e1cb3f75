package com.alsania.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/** Screen width cached for sizing gift and prop panel tabs. */
public class DialogUtils {
    /**
     * 0 until initScreenWidth has run.
     */
    public static int screenWidth;

    public static void initScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }
}
