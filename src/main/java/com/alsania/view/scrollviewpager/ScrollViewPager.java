/*
 * ViewPager that advances one page at a fixed interval through a Handler loop and pauses while
 * touched. Each handled message moves to the next page and posts the next message, so the loop
 * runs until pauseAutoScroll clears the queue. The resume methods restart it only when paused. The
 * paging animation length comes from a FixedSpeedScroller placed into ViewPager's private scroller
 * field by reflection.
 */
package com.alsania.view.scrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * 实现了自动循环滚动及无限循环加载的ViewPager
 */

public class ScrollViewPager extends ViewPager {

    // 自动循环播放时的间隔
    private int animInterval = 3000;
    // 翻页滚动动画的时长
    private int aimDuration = 2000;
    // 是否处于暂停自动循环状态
    private boolean paused = false;

    /**
     * Holds the pager weakly, so pending delayed messages do not keep a detached pager alive.
     */
    private AutoScrollHandler handler = new AutoScrollHandler(new WeakReference<>(this));

    // 自动循环的任务Handler
    private static class AutoScrollHandler extends Handler {
        private WeakReference<ScrollViewPager> pagerRef;

        AutoScrollHandler(WeakReference<ScrollViewPager> pagerRef) {
            this.pagerRef = pagerRef;
        }

        @Override
        public void handleMessage(Message msg) {
            ScrollViewPager pager = pagerRef.get();
            // Ends the loop once the pager has been collected.
            if (pager == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // 切换到下一页，再发送延时消息
                    pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                    pager.scheduleNext();
                    break;
            }
        }
    }

    public ScrollViewPager(Context context) {
        this(context, null);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置间隔时间,发送延时消息
     */
    private void scheduleNext() {
        handler.sendEmptyMessageDelayed(0, animInterval);
    }

    // 恢复自动轮播
    public void resumeAutoScroll() {
        // The paused check stops repeated resume calls from starting a second message chain.
        if (paused) {
            paused = false;
            scheduleNext();
        }
    }

    // 恢复自动轮播
    public void resumeAutoScrollDelayed() {
        // The first page change after this resume waits a fixed 2500 ms instead of animInterval.
        if (paused) {
            paused = false;
            // 发送延时消息
            handler.sendEmptyMessageDelayed(0, 2500);
        }
    }

    // 暂停自动轮播
    public void pauseAutoScroll() {
        if (!paused) {
            paused = true;
            // 移除所有消息和回调Runnable
            handler.removeCallbacksAndMessages(null);
        }
    }

    // 事件分发，请求父级及祖先View不要拦截事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stops parent scroll views or pagers from intercepting this pager's drags.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    // 自动轮播触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touch down stops auto-scroll, and touch up restarts it after animInterval.
                pauseAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
                resumeAutoScroll();
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 翻页滚动动画的时长
     */
    public void setAimDuration(int aimDuration) {
        // Only applied when setViewPagerScroller runs, so it must be set before that call.
        this.aimDuration = aimDuration;
    }

    /**
     * 滚动的间隔
     */
    public void setAnimInterval(int interval) {
        animInterval = interval;
    }

    /**
     * 替换ViewPager的Scroller，并设置滚动时长
     */
    public void setViewPagerScroller(FixedSpeedScroller scroller) {
        try {
            // Replaces the private field by name. If the field is missing or inaccessible, the
            // stack trace is printed, the default scroller stays, and setDuration is not reached.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(this, scroller);
            // The duration is copied at this moment; later setAimDuration calls do not reach the
            // scroller.
            scroller.setDuration(aimDuration);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
