/*
 * Header shown while pulling down to refresh, made of a four-frame loading animation and a hint
 * text. createView builds both, so it must run before the other methods, which use them.
 * updateState starts the animation and sets the pull or release hint on each pull update.
 * onRefreshStart switches to the refreshing text while the animation keeps running, and
 * onRefreshEnd stops it.
 */
package com.alsania.view.loadRefreshRecyclerView.indicator;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.ui.ShowSelfApp;

/**
 * 刷新
 */
public class RefreshHeaderIndicator extends RefreshIndicator {
    private TextView tipView;
    /**
     * Built in code rather than from XML; it loops because AnimationDrawable is not one-shot by
     * default.
     */
    private AnimationDrawable frameAnimation;

    @Override
    public View createView(Context context, ViewGroup parent) {
        View result = LayoutInflater.from(context).inflate(R.layout.layout_refresh_header_view, parent, false);
        tipView = (TextView) result.findViewById(R.id.pull_to_refresh_text);

        ImageView iv = (ImageView) result.findViewById(R.id.iv_animation);

        frameAnimation = new AnimationDrawable();
        // Each frame lasts 300 ms, so one cycle of the four frames takes 1200 ms.
        frameAnimation.addFrame(ShowSelfApp.getInstance().getResources().getDrawable(R.drawable.teltezo_loading_1), 300);
        frameAnimation.addFrame(ShowSelfApp.getInstance().getResources().getDrawable(R.drawable.teltezo_loading_2), 300);
        frameAnimation.addFrame(ShowSelfApp.getInstance().getResources().getDrawable(R.drawable.teltezo_loading_3), 300);

        frameAnimation.addFrame(ShowSelfApp.getInstance().getResources().getDrawable(R.drawable.teltezo_loading_4), 300);

        iv.setImageDrawable(frameAnimation);
        return result;
    }

    @Override
    public void onRefreshStart() {
        tipView.setText(R.string.pull_to_refresh_refreshing_label);
    }

    @Override
    public void onRefreshEnd() {
        // Only stops the animation; the text stays until the next updateState or onRefreshStart.
        frameAnimation.stop();
    }

    @Override
    public void updateState(int delta, int threshold, int refreshingState) {
        // Called on every pull update, so the animation begins as soon as the user starts pulling.
        frameAnimation.start();
        // 34: 下拉中，51: 松开即可刷新
        if (refreshingState == 34) {
            tipView.setText(R.string.pull_to_refresh_pull_label);
        }
        if (refreshingState == 51) {
            tipView.setText(R.string.pull_to_refresh_release_label);
        }
    }
}
