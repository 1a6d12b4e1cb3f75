/*
 * A ScrollView meant to work alongside a ViewPager. It takes over a touch stream only when its own
 * scroll logic wants to and a gesture detector sees more vertical than horizontal movement. It
 * also reports its scroll offsets to an optional ScrollPositionListener.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.alsania.utils.ScrollPositionListener;

public class ScrollViewForViewPager extends ScrollView  {
	private GestureDetector gestureDetector;
	private ScrollPositionListener scrollListener = null;

	public ScrollViewForViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new ScrollGestureListener());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// intercept only when the gesture is a vertical scroll
		return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) { //传递参数为ScrollView的真正偏移，即ScrollViewChildren升高，则此参数增大
			scrollListener.onScrollChanged(getScrollX(), getScrollY());
		}
	}

	// detects vertical scrolling
	class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Example: distanceX 3 and distanceY 10 count as vertical and return true; equal
			// distances return false.
			return Math.abs(distanceY) > Math.abs(distanceX);
		}
	}

	public void setScrollListener(ScrollPositionListener l) {
		scrollListener = l;
	}
}
