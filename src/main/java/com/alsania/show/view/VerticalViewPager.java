package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that pages vertically (the room list: swipe up/down for the next room): each page is
 * moved from the horizontal to the vertical axis, and touches have x and y swapped. While noScroll
 * is set it ignores swipes.
 */
public class VerticalViewPager extends ViewPager {
    private boolean noScroll;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        super.setPageTransformer(false, VerticalViewPager::verticalize);
    }

    /** The given transformer runs after the page has been put on the vertical axis. */
    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, transformer == null ? VerticalViewPager::verticalize
                : (page, position) -> {
                    verticalize(page, position);
                    transformer.transformPage(page, position);
                });
    }

    private static void verticalize(View page, float position) {
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(position * page.getHeight());
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public boolean isNoScroll() {
        return noScroll;
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth(), height = getHeight();
        if (width > 0 && height > 0) ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) return false;
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(swapXY(ev));
    }
}
