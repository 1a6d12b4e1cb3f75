package com.alsania.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

/** Discovery list header: one line per topic entry of the topicDiscovers result; hidden when there is none. */
public class SearchFriendHeaderView extends LinearLayout {

    public SearchFriendHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setData(Map<Object, Object> topics) {
        removeAllViews();
        if (topics != null) {
            int pad = (int) (10 * getResources().getDisplayMetrics().density);
            for (Object value : topics.values()) {
                if (value == null) continue;
                TextView line = new TextView(getContext());
                line.setText(String.valueOf(value));
                line.setTextColor(0xFF222222);
                line.setPadding(pad, pad / 2, pad, pad / 2);
                addView(line);
            }
        }
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }
}
