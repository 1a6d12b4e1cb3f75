/*
 * Calls OnLoadMoreListener.onLoadMoreData when a list that is being scrolled shows its last item;
 * onScrollStateChanged stores the scroll state that onScroll checks.
 */
package com.alsania.show.utils;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

public class LoadMoreScrollListener implements OnScrollListener {

	private OnLoadMoreListener loadMoreListener;
	private int scrollState;

	public LoadMoreScrollListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the last visible index equals the last item index, e.g. 10 + 5 - 1 = 14 = 15
		// - 1; calls made in the idle state never fire.
		if ((scrollState != OnScrollListener.SCROLL_STATE_IDLE) && (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1)) {
			loadMoreListener.onLoadMoreData();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	public interface OnLoadMoreListener {
		void onLoadMoreData();
	}
}
