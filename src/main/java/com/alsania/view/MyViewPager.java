package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alsania.view.scrollviewpager.ScrollViewPager;

/** Auto-scrolling looped poster pager (pages from ListPagerAdapter) with start/stop controls. */
public class MyViewPager extends ScrollViewPager {

    public MyViewPager(Context context) {
        this(context, null);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        pauseAutoScroll();
        resumeAutoScroll();
    }

    public void stopAutoScroll() {
        pauseAutoScroll();
    }

    /** smooth: 1 animates to the page, 0 jumps. */
    public void setCurrentPage(int item, int smooth) {
        setCurrentItem(item, smooth != 0);
    }
}
