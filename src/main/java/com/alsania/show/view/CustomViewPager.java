/*
 * A ViewPager whose swiping can be switched off with setNoScroll and which reports raw down, move
 * and up positions to an optional listener. When locked, both intercept and touch return false, so
 * gestures pass through and no events reach the listener. When unlocked, the listener is called
 * before the pager's own handling, so paging still works. Programmatic setCurrentItem and scrollTo
 * pass straight to the superclass either way.
 */
package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    public interface ViewPagerTouchListener {
        void onTouchDown(float x, float y);

        void onTouchMove(float x, float y);

        void onTouchUp(float x, float y);
    }

    // 标记是否可以滑动
    private boolean noScroll = false;

    private ViewPagerTouchListener touchListener;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any IllegalArgumentException from the superclass is printed and treated as not
        // intercepting, so the gesture goes to the children.
        try {
            if (noScroll)
                return false;
            else
                return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        } else {
            int action = ev.getAction();
            // The mask strips pointer-index bits, so secondary-pointer actions fall to the default
            // case. ACTION_CANCEL also falls there, so the listener gets no up call for a
            // cancelled gesture.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if (touchListener != null) {
                        // Raw coordinates are screen-relative and do not shift as pages scroll.
                        touchListener.onTouchDown(ev.getRawX(), ev.getRawY());
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (touchListener != null) {
                        touchListener.onTouchMove(ev.getRawX(), ev.getRawY());
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (touchListener != null) {
                        touchListener.onTouchUp(ev.getRawX(), ev.getRawY());
                    }
                    break;

                default:
                    break;
            }

            return super.onTouchEvent(ev);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void setTouchListener(ViewPagerTouchListener touchListener) {
        this.touchListener = touchListener;
    }
}
