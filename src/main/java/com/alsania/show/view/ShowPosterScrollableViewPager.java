package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alsania.view.scrollviewpager.ScrollViewPager;

/** The room poster pager: the app's auto-scrolling ScrollViewPager under the names the poster views use. */
public class ShowPosterScrollableViewPager extends ScrollViewPager {

    public ShowPosterScrollableViewPager(Context context) {
        super(context);
    }

    public ShowPosterScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Interval between two automatic page turns, in ms. */
    public void setTime(int interval) {
        setAnimInterval(interval);
    }

    /** Moves to item; a duration of 1 ms or less jumps there without animation. */
    public void scrollToItem(int item, int duration) {
        // Only the smooth flag is passed on. Any duration above 1 animates at the pager's own
        // speed, not for duration ms.
        setCurrentItem(item, duration > 1);
    }

    /** (Re)starts the automatic page turns. */
    public void startAutoScroll() {
        // Pause then resume, so calling it while pages are already turning restarts the cycle
        // instead of leaving it untouched.
        pauseAutoScroll();
        resumeAutoScroll();
    }

    public void stopAutoScroll() {
        pauseAutoScroll();
    }
}
