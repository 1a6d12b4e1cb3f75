/*
 * Shows posters that have no banner as auto-scrolling images in a pager, and opens a poster's
 * linked page when one is tapped. createView must run first, because it inflates the pager that
 * setPosters and setVisible use. The pager starts hidden until setVisible(true). setPosters
 * rebuilds every page from the list it is given. One shared click listener reads the poster from
 * each image's tag.
 */
package com.alsania.show.utils;

import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.adapter.PosterPagerAdapter;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.ActivityInfo;
import com.alsania.show.view.ShowPosterScrollableViewPager;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.alsania.utils.Debouncer;

import java.util.ArrayList;
import java.util.List;

public class NormalPosterView {
    private AudioShowActivity activity;
    private ShowPosterScrollableViewPager viewPager;
    private PosterClickListener clickListener;
    private List<View> posterViews;
    private PosterPagerAdapter adapter;

    public NormalPosterView(AudioShowActivity activity) {
        this.activity = activity;
        clickListener = new PosterClickListener();
    }

    public View createView() {
        // Each call inflates a new pager and replaces any earlier one, so the view returned last
        // is the one setPosters fills.
        viewPager = (ShowPosterScrollableViewPager) View.inflate(activity, R.layout.room_poster_normal_layout, null);
        viewPager.setVisibility(View.GONE);
        return viewPager;
    }

    public void setPosters(List<ActivityInfo> posters, int takeTurnSeconds) {
        // Seconds become milliseconds for the pager, so 90 becomes 90000.
        viewPager.setTime(takeTurnSeconds * 1000);
        posterViews = new ArrayList<>();
        // Detaching the adapter and removing the children before rebuilding keeps pages from the
        // previous list out of the new one.
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        if (posters != null && posters.size() > 0) {
            int count = posters.size();
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(activity.getApplicationContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(clickListener);
                imageView.setTag(posters.get(i));
                ImageLoader.getInstance(ShowSelfApp.getInstance()).displayImage(posters.get(i).getImage(), imageView);
                posterViews.add(imageView);
            }
            // with more than one poster the views are added twice so the pager can loop
            if (posterViews.size() > 1) {
                for (int i = 0; i < count; i++) {
                    ImageView imageView = new ImageView(activity.getApplicationContext());
                    imageView.setOnClickListener(clickListener);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setTag(posters.get(i));
                    ImageLoader.getInstance(ShowSelfApp.getInstance()).displayImage(posters.get(i).getImage(), imageView);
                    posterViews.add(imageView);
                }
            }
        }
        adapter = new PosterPagerAdapter(posterViews);
        viewPager.setAdapter(adapter);
        // Starts far from index zero, at a multiple of the view count: three posters give six
        // views and a start item of 3000. With no posters the list is empty and the start item is
        // 0.
        viewPager.scrollToItem(posterViews.size() * 500, 1);
        viewPager.startAutoScroll();
    }

    public void setVisible(boolean visible) {
        if (visible) {
            viewPager.setVisibility(View.VISIBLE);
        } else {
            viewPager.setVisibility(View.GONE);
        }
    }

    private class PosterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // When acquire returns true, the tap is dropped before anything is tracked or opened.
            if (Debouncer.forKey(0).acquire()) {
                return;
            }
            Tracker.getInstance().track(EventBuilder.create().withCategory("Banner").withPage("RoomHome").withAction("Poster").withType(EventType.View).build());
            // The tag set in setPosters carries the poster. Any exception from opening its page is
            // printed rather than thrown out of the click handler.
            ActivityInfo poster = (ActivityInfo) v.getTag();
            try {
                activity.showPoster(poster.getRefHtml());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
