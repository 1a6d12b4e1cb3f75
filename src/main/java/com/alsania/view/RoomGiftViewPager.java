/*
 * A ViewPager that ignores touches in its top strip of tabHeight pixels: it neither intercepts
 * them nor pages on them, so swipes that start there do not change pages.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.jumei.ui.R;
import com.alsania.ui.ShowSelfApp;

public class RoomGiftViewPager extends ViewPager {
	public RoomGiftViewPager(Context context) {
		super(context);
	}

	public RoomGiftViewPager(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	/**
	 * Resolved once, when the class loads, from the application context's resources, in pixels.
	 */
	private static final int tabHeight = (int) ShowSelfApp.getAppContext()
			.getResources().getDimension(R.dimen.room_gift_tab_height);

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		float y = event.getY();
		// Example: with tabHeight 120, a touch at y=80 returns false, while a touch at y=200 gets
		// the normal ViewPager handling.
		if (y > tabHeight) {
			return super.onInterceptTouchEvent(event);
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		if (y > tabHeight) {
			return super.onTouchEvent(event);
		} else {
			return false;
		}
	}

}
