package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;

/** PullToRefreshView for the anchor/rank lists: its listener gets this view, and the header text colour is a colour value. */
public class PullToRefreshAnchorView extends PullToRefreshView {
    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshAnchorView view);
    }

    public PullToRefreshAnchorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
        super.setOnHeaderRefreshListener(l == null ? null : v -> l.onHeaderRefresh(this));
    }

    public void setRefreshTextColor(int color) {
        ((android.widget.TextView) getChildAt(0)).setTextColor(color);
    }
}
