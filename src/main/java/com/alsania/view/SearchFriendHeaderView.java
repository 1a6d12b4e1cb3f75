/*
 * Builds the discovery header in code: a grey search bar that starts FindActivity with the search
 * fragment's class name and a title, and a horizontally scrolling row of topic labels. setData
 * rebuilds that row from a map, one label per entry, with the key as text and the value as the
 * link. open routes each tapped link by its prefix.
 */
package com.alsania.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.ui.FindActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.fragments.SearchFragment;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.UrlIntentRouter;

import java.util.Map;

/**
 * Head of the discovery list: a search box that opens the user search, and a row of discovery
 * topics (title to link; showself:// links are routed in the app, web links open in a web page).
 */
public class SearchFriendHeaderView extends LinearLayout {
    private final LinearLayout topics;

    public SearchFriendHeaderView(final Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        int pad = DensityUtils.dp2px(activity, 12);
        // 12dp on the sides and top, and half that at the bottom.
        setPadding(pad, pad, pad, pad / 2);
        TextView search = new TextView(activity);
        search.setText("搜索昵称/ID");
        search.setTextColor(Color.GRAY);
        search.setBackgroundColor(0xfff2f2f2);
        search.setPadding(pad, pad / 2, pad, pad / 2);
        search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FindActivity.class);
                intent.putExtra("className", SearchFragment.class.getName());
                intent.putExtra("title", "搜索");
                activity.startActivity(intent);
            }
        });
        addView(search, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        scroll.setHorizontalScrollBarEnabled(false);
        topics = new LinearLayout(activity);
        scroll.addView(topics);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(Map<Object, Object> data) {
        // Old labels are cleared first, so a null map leaves the row empty.
        topics.removeAllViews();
        if (data == null) return;
        int pad = DensityUtils.dp2px(getContext(), 8);
        // Labels follow the map's own iteration order; keys and values both go through
        // String.valueOf, so entries of any type are accepted.
        for (final Map.Entry<Object, Object> e : data.entrySet()) {
            TextView topic = new TextView(getContext());
            topic.setText(String.valueOf(e.getKey()));
            topic.setTextColor(0xffff5a5f);
            topic.setGravity(Gravity.CENTER);
            topic.setPadding(pad, pad, pad, pad);
            topic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is read from the captured entry when the tap happens.
                    open(String.valueOf(e.getValue()));
                }
            });
            topics.addView(topic);
        }
    }

    private void open(String url) {
        try {
            if (url.startsWith("showself://")) {
                UrlIntentRouter.dispatchIntent(getContext(), UrlIntentRouter.createIntent(url, getContext()));
            } else {
                getContext().startActivity(new Intent(getContext(), HtmlDisplayActivity.class).putExtra("url", url));
            }
        } catch (Exception ex) {
            // An exception from building, routing or starting the intent is printed and swallowed,
            // so a bad link leaves the tap with no effect instead of crashing the list.
            ex.printStackTrace();
        }
    }
}
