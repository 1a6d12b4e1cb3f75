/*
 * Scroller whose animations all take one stored duration, ignoring any duration the caller passes.
 * setDuration must be called first, since the field is 0 until then.
 */
package com.alsania.view.scrollviewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 修改ViewPager的Scroller，控制动画时长
 */

public class FixedSpeedScroller extends Scroller {
    private int duration;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // ViewPager passes its own computed duration here; it is replaced by this.duration.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
