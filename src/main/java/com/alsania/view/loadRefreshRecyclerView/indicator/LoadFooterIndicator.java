/*
 * Footer that shows a hint while the list is pulled up to load more. createView inflates the
 * layout and keeps the TextView that every other method writes to, so it must run first.
 * updateState swaps the hint according to the pull state, and hideLabel blanks the hint in every
 * state.
 */
package com.alsania.view.loadRefreshRecyclerView.indicator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.ui.ShowSelfApp;

/**
 * 加载更多的Footer
 */
public class LoadFooterIndicator extends LoadIndicator {

    private TextView tipView;
    /**
     * When true, updateState and onRefreshEnd leave the hint empty instead of showing the pull or
     * release text.
     */
    private boolean hideLabel = false;

    @Override
    public View createView(Context context, ViewGroup parent) {
        View result = LayoutInflater.from(context).inflate(R.layout.layout_load_footer_view, parent, false);
        tipView = (TextView) result.findViewById(R.id.load_tv);
        return result;
    }

    @Override
    public void onRefreshStart() {
        // INVISIBLE keeps the footer's height while loading, so the list layout does not jump.
        tipView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRefreshEnd() {
        tipView.setText(ShowSelfApp.getInstance().getString(R.string.pull_to_refresh_footer_pull_label));
        tipView.setVisibility(View.VISIBLE);
        // The text is set first and then cleared, so the view is still made visible but shows
        // nothing when hideLabel is on.
        if (hideLabel) {
            tipView.setText("");
        }
    }

    @Override
    public void updateState(int delta, int threshold, int refreshingState) {
        // Returns before the state checks; any state other than 34 or 51 below leaves the current
        // text unchanged.
        if (hideLabel) {
            tipView.setText("");
            return;
        }
        // 34: 上拉中，51: 松开即可加载
        if (refreshingState == 34) {
            tipView.setText(ShowSelfApp.getInstance().getString(R.string.pull_to_refresh_footer_pull_label));
        }
        if (refreshingState == 51) {
            tipView.setText(ShowSelfApp.getInstance().getString(R.string.pull_to_refresh_footer_release_label));
        }
    }

    public void setHideLabel(boolean hideLabel) {
        this.hideLabel = hideLabel;
    }
}
