/*
 * Builds single-color PaintDrawables with rounded corners; the string variants parse the color
 * through ColorUtils first.
 */
package com.alsania.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;

public class RoundedDrawableFactory {
	
	public static Drawable createRoundDrawable(int color, int radius) {
		PaintDrawable drawable = new PaintDrawable(color);
		drawable.setCornerRadius(radius);
		return drawable;
	}
	
	public static Drawable createRoundDrawableFromUrl(String colorStr, float radius) {
		// The radius is given in dp and converted to pixels.
		return createRoundDrawable(ColorUtils.parseColor(colorStr), DensityUtils.dp2px(radius));
	}
	
	public static Drawable createRoundDrawableFromUrlWithColor(String colorStr, int colorDefault) {
		// The second argument is used as the corner radius in raw pixels, not as a color.
		return createRoundDrawable(ColorUtils.parseColor(colorStr), colorDefault);
	}

}
