/*
 * A HorizontalScrollView that starts invisible and declines every touch: both interception and
 * touch handling return false, so gestures never scroll it. Every constructor turns off both
 * fading edges.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class SSHorizontalScrollView  extends HorizontalScrollView {
	private final String TAG = "SSHorizontalScrollView";
	private final int scrollGap = 0;
	private SSHorizontalScrollView self;
	private boolean leftMenuIsOut = false;
	private int scrollToGap = 0;
	public SSHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScrollView(context);
	}

	public SSHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScrollView(context);
	}

	public SSHorizontalScrollView(Context context) {
		super(context);
		initScrollView(context);
	}

	void initScrollView(Context context){
		setHorizontalFadingEdgeEnabled(false);
		setVerticalFadingEdgeEnabled(false);
		self = this;
		self.setVisibility(View.INVISIBLE);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		// Never intercepting leaves touch events to the child views.
		return false;
	}

	public boolean getLeftMenuIsOut() {
		return leftMenuIsOut;
	}

	/**
	 * Returns scrollToGap only while leftMenuIsOut is true, and 0 otherwise.
	 */
	public int getScrollToGap() {
		int result = 0;
		if (leftMenuIsOut == true) {
			result = scrollToGap;
		}else {
			result = 0;
		}

		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return false;
	}
}
