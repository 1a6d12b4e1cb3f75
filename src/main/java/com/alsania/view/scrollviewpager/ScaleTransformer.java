/*
 * Shrinks the pages on either side of the current one as they move away, pivoting on the edge that
 * faces the center page.
 */
package com.alsania.view.scrollviewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager滚动放大缩小动画
 */

public class ScaleTransformer implements ViewPager.PageTransformer {
    // 最大比例
    private static final float MAX_SCALE = 1.0f;
    // 最小比例
    private static final float MIN_SCALE = 0.8f;

    @Override
    public void transformPage(View page, float position) {
        float scale;

        if (position < 0) {
            // Both branches give 1 at position 0 and 0.8 at ±1; −0.5 gives 0.9. Past ±1 the scale
            // keeps falling, so 2 gives 0.6.
            scale = (MAX_SCALE - MIN_SCALE) * position + 1;
        } else {
            scale = (MIN_SCALE - MAX_SCALE) * position + 1;
        }

        if (position < 0) {
            // Left pages shrink toward their right edge and right pages toward their left, keeping
            // them close to the center page.
            page.setPivotX(page.getWidth());
        } else {
            page.setPivotX(0);
        }

        page.setPivotY(page.getHeight() / 2);

        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
