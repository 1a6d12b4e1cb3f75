/*
 * Maps a flag to the visibility that shows or fully hides a view.
 */
package com.alsania.utils;

import android.view.View;

public class ViewUtils {

    public static int visibleOrGone(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }
}
