/*
 * Blends two colors channel by channel and parses color strings with a fallback.
 */
package com.alsania.utils;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * 用于处理颜色。
 */

public class ColorUtils {
	/**
	 * Mixes each RGB channel linearly, so red 0 and 200 at factor 0.5 gives 100; alpha is dropped,
	 * so the result is opaque.
	 */
	public static int blendColor(int color1, int color2, float factor) {
		int r = (int) (Color.red(color1) + (Color.red(color2) - Color.red(color1)) * factor);
		int g = (int) (Color.green(color1) + (Color.green(color2) - Color.green(color1)) * factor);
		int b = (int) (Color.blue(color1) + (Color.blue(color2) - Color.blue(color1)) * factor);
		return Color.rgb(r, g, b);
	}

	public static int parseColor(String color) {
		return parseColorOrDefault(color, 0xffffffff);
	}

	public static int parseColorOrDefault(String colorStr, int defaultColor) {
		// Null, empty or unparsable strings yield the default.
		if (!TextUtils.isEmpty(colorStr)) {
			try {
				return Color.parseColor(colorStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return defaultColor;
	}
}
