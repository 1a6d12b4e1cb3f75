/*
 * A ScrollView that reports each scroll position change to one optional listener, after the base
 * class has handled the change.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollListenerView extends ScrollView {

	public ScrollListenerView(Context context) {
		super(context);
	}

	public ScrollListenerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollListenerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnScrollListener {
		public void onScroll(ScrollListenerView scrollView, int x, int y,
                             int oldx, int oldy);
	}

	private OnScrollListener scrollListener;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			// The arguments are the new horizontal and vertical offsets followed by the old ones,
			// in pixels. With no listener set, nothing is reported.
			scrollListener.onScroll(this, l, t, oldl, oldt);
		}
	}

	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}
}
