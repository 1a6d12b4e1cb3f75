/*
 * Builds a StateListDrawable that shows the first drawable while selected and the second
 * otherwise, because the empty state set matches anything and is added last.
 */
package com.alsania.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableStateUtils {
    public static Drawable createSelectorDrawable(Drawable selectedDrawable, Drawable defaultDrawable) {
        StateListDrawable result = new StateListDrawable();

        result.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        result.addState(new int[]{}, defaultDrawable);
        return result;
    }
}
