/*
 * Contract for a pull-to-refresh header: createView supplies its view, two hooks mark the start
 * and end of refreshing, and updateState reports pull progress and state.
 */
package com.alsania.view.loadRefreshRecyclerView.indicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class RefreshIndicator {
    public abstract View createView(Context context, ViewGroup parent);

    public abstract void onRefreshStart();

    public abstract void onRefreshEnd();

    public abstract void updateState(int delta, int threshold, int refreshingState);
}
