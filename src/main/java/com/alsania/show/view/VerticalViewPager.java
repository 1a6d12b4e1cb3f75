package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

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
        // Installed here so pages sit on the vertical axis even when no transformer is ever set.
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
        // Page at position 1: translationX is -width, which cancels the sideways layout, and
        // translationY is height, so it sits directly below. Values are set, not added, so running
        // this twice changes nothing.
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(position * page.getHeight());
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public boolean isNoScroll() {
        return noScroll;
    }

    /** A child keeps a drag it can scroll along the pager's (vertical) axis; ViewPager would ask across it. */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        float width = getWidth(), height = getHeight();
        // ViewPager passes coordinates from the swapped event. This swaps them back to real view
        // coordinates, and dx (the swapped drag) becomes the vertical delta.
        return width > 0 && height > 0 && canScrollAlong(v, checkV, dx, (int) (y / height * width), (int) (x / width * height));
    }

    private static boolean canScrollAlong(View v, boolean checkV, int dy, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int cx = x + v.getScrollX(), cy = y + v.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View c = group.getChildAt(i);
                // Children are tried from the last drawn, with the point made relative to each
                // child.
                if (cx >= c.getLeft() && cx < c.getRight() && cy >= c.getTop() && cy < c.getBottom()
                        && canScrollAlong(c, true, dy, cx - c.getLeft(), cy - c.getTop())) return true;
            }
        }
        // ViewPager passes checkV false for itself, so only its children can keep the drag.
        return checkV && v.canScrollVertically(-dy);
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth(), height = getHeight();
        // Scales y to the width as x, and x to the height as y. Applying it twice restores the
        // point. A view of zero size is left as is.
        if (width > 0 && height > 0) ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While noScroll is set, children get every touch.
        if (noScroll) return false;
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapped back because an event that is not intercepted still goes on to the children.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(swapXY(ev));
    }
}
