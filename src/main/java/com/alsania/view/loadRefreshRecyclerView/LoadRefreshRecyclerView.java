package com.alsania.view.loadRefreshRecyclerView;

import android.content.Context;
import android.util.AttributeSet;

import com.alsania.view.loadRefreshRecyclerView.indicator.LoadIndicator;

/** RefreshRecyclerView that also loads more: pulling up at the bottom shows the footer indicator. */
public class LoadRefreshRecyclerView extends RefreshRecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener loadMoreListener;

    public LoadRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public LoadRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFooterIndicator(LoadIndicator indicator) {
        // Replacing removes the old footer. The new one goes last, below the list, at height 0
        // until it is dragged.
        if (footer != null) removeView(footer);
        footerIndicator = indicator;
        footer = indicator.createView(getContext(), this);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * busy is shared with refresh, so this also ends a pending refresh lock. Until one finish call
     * arrives, every pull is ignored.
     */
    public void finishLoadMore() {
        busy = false;
        if (footerIndicator != null) footerIndicator.onRefreshEnd();
        setHeight(footer, 0);
    }

    @Override
    protected void onLoadMore() {
        if (loadMoreListener != null) loadMoreListener.onLoadMore();
    }
}
