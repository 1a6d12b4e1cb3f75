/*
 * Binds followed users into screens_row cells. Each cell gets the avatar through the image loader,
 * a title made of the nickname plus an action string chosen by type, and the talk time below.
 * setType does not redraw, so a caller changes the type before setItems, whose
 * notifyDataSetChanged rebinds every row with the new label.
 */
package com.alsania.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.domain.FollowedUser;
import com.alsania.ui.CardActivity;
import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;

import java.util.List;

/**
 * Friends' news in the followed feed. type is the tab: 1 uploads, 2 gifts, 3 honours, 4 follows;
 * a row shows who, what and when, and opens that user's card.
 */
public class FollowNotificationAdapter extends BaseAdapter {
    /**
     * Indexed by type - 1. The clamp in getView sends type 0 or below to index 0 and anything
     * above 4 to index 3; for example, type 7 gives min(7, 4) - 1 = 3.
     */
    private static final int[] ACTIONS = {R.string.screens_feed_upload, R.string.screens_feed_gift, R.string.screens_feed_honor, R.string.screens_feed_follow};
    private final Context context;
    private List<FollowedUser> items;
    private int type = 1;

    public FollowNotificationAdapter(Context context, List<FollowedUser> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Only stores the value; rows already drawn keep their old label until the list is rebound.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setItems(List<FollowedUser> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still read items directly.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.screens_row, parent, false);
        FollowedUser user = items.get(position);
        ImageLoader.getInstance(context).displayImage(user.getAvatar(), (ImageView) row.findViewById(R.id.iv_screens_row));
        ((TextView) row.findViewById(R.id.tv_screens_row_title)).setText(user.getNickname() + " "
                + context.getString(ACTIONS[Math.max(0, Math.min(type, 4) - 1)]));
        ((TextView) row.findViewById(R.id.tv_screens_row_text)).setText(user.getTalkTime());
        // The lambda captures this row's user, and each bind replaces the previous listener, so a
        // recycled row opens the right card.
        row.setOnClickListener(v -> context.startActivity(new Intent(context, CardActivity.class).putExtra("id", user.getUserId())));
        return row;
    }
}
