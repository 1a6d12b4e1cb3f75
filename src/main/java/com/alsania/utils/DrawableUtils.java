/*
 * Static helpers that build GradientDrawable backgrounds from int colors or from color strings
 * parsed by ColorUtils.parseColor. The int overloads give a single-color fill with a rounded
 * corner and a colored stroke. The two-string overloads give a two-color gradient, left to right
 * unless another orientation is passed.
 */
package com.alsania.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableUtils {
    /**
     * Passes radius and stroke through DensityUtils.dp2px before building, so callers give
     * unconverted values here and ready pixel values to createGradientDrawable.
     */
    public static Drawable createRoundedDrawable(float radius, int startColor, int endColor, float stroke) {
        return createGradientDrawable(DensityUtils.dp2px(radius), startColor, endColor, DensityUtils.dp2px(stroke));
    }

    public static Drawable createRoundedDrawable(float radius, String startColor, String endColor, float stroke) {
        return createRoundedDrawable(radius, ColorUtils.parseColor(startColor), ColorUtils.parseColor(endColor), stroke);
    }

    public static Drawable createGradientDrawable(int radius, int color, int endColor, int strokeSize) {
        // Both gradient stops use color, so the fill is solid; endColor is used only as the stroke
        // color below.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{color, color});
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setStroke(strokeSize, endColor);
        return gradientDrawable;
    }

    public static Drawable createGradientDrawable(int radius, String color, String endColor, int strokeSize) {
        return createGradientDrawable(radius, ColorUtils.parseColor(color), ColorUtils.parseColor(endColor), strokeSize);
    }

    public static Drawable createGradientDrawable(String startColor, String endColor) {
        return createGradientDrawable(startColor, endColor, GradientDrawable.Orientation.LEFT_RIGHT);
    }

    /**
     * Unlike the overloads above, this sets no corner radius or stroke.
     */
    public static Drawable createGradientDrawable(String startColor, String endColor, GradientDrawable.Orientation orientation) {
        return new GradientDrawable(orientation, new int[]{ColorUtils.parseColor(startColor), ColorUtils.parseColor(endColor)});
    }
}
