package com.alsania.view.hall;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.alsania.view.SlidingTabToPager;

import java.util.List;

/** Hall category tab strip; titles come from the pager adapter (one per room tag). */
public class PagerSlidTab extends SlidingTabToPager {

    public PagerSlidTab(Context context) {
        this(context, null);
    }

    public PagerSlidTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager, List<?> tags) {
        setViewPager(viewPager);
    }

    public void setIndicatorColor(int color, int widthDp) {
        setIndicatorColor(color);
        setCustomIndicatorWidth(dp(widthDp));
    }

    /** light: white header over a banner; percent (0..1) is how strongly that style shows, used as the indicator's opacity. */
    public void setLightStyle(boolean light, float percent) {
        indicatorPaint.setAlpha((int) (255 * Math.max(0f, Math.min(1f, percent))));
        invalidate();
    }
}
