/*
 * Binds a list of ShowDetailInfo records to rows of the friend_list_cell layout. getView inflates
 * a row once and keeps its child views in a FriendViewHolder stored as the row's tag. On every
 * call it refills the avatar, name, age and gender badge, constellation, date, intro and relation
 * icon from the record at that position. The constructor keeps the caller's list by reference, and
 * a null list counts as empty.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.domain.ShowDetailInfo;
import com.alsania.utils.Utils;
import com.alsania.utils.DateUtils;

import java.util.List;

public class FriendListAdapter extends BaseAdapter {

    private Context context;
    private List<ShowDetailInfo> friends;
    LayoutInflater inflater;
    ImageLoader imageLoader;

    /**
     * Caches the seven child views of one row so a recycled row skips findViewById; it is kept as
     * the row's tag.
     */
    private class FriendViewHolder {
        private ImageView relationAvatar;
        private TextView nameView;
        private TextView ageGenderView;
        private TextView constellationView;
        private TextView introView;
        private TextView datelineView;
        private ImageView relationIcon;
    }

    public FriendListAdapter(Context context, List<ShowDetailInfo> friends) {
        this.context = context;
        this.friends = friends;
        imageLoader = ImageLoader.getInstance(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list reports 0 rows, so the ListView never asks getView for a row in that case.
        if (friends != null)
            return friends.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendViewHolder holder;

        if (convertView == null) {
            // With a null root, the layout_ attributes on the cell's root element are not applied
            // when it is inflated.
            convertView = inflater.inflate(R.layout.friend_list_cell, null);
            holder = new FriendViewHolder();
            holder.relationAvatar = (ImageView) convertView.findViewById(R.id.iv_friend_notification);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_friend_notification_name);
            holder.ageGenderView = (TextView) convertView.findViewById(R.id.tv_friend_notification_age_gender);
            holder.constellationView = (TextView) convertView.findViewById(R.id.tv_friend_notification_constellation);
            holder.introView = (TextView) convertView.findViewById(R.id.tv_friend_notification_intro);
            holder.datelineView = (TextView) convertView.findViewById(R.id.tv_friend_notification_dateline);
            holder.relationIcon = (ImageView) convertView.findViewById(R.id.iv_friend_notification_relation);

            // The holder is stored as the row's tag, and the else branch reads it back, so every
            // row this method returns carries one.
            convertView.setTag(holder);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }

        // A position outside the list leaves a recycled row showing whatever it showed before.
        if (friends != null && friends.size() > 0 && position < friends.size()) {

            ShowDetailInfo showDetailInfo = friends.get(position);
            imageLoader.displayImage(showDetailInfo.getAvatar(), holder.relationAvatar);
            holder.nameView.setText(showDetailInfo.getNickname());
            // Only gender value 2 gets the female badge; every other value, including 0, gets the
            // male badge. Both branches format the age first and then the sign, so age 23 gives
            // "23 " followed by the symbol.
            if (showDetailInfo.getGender() == 2) {
                holder.ageGenderView.setBackgroundResource(R.drawable.female_age_bg);
                holder.ageGenderView.setText(String.format("%d %s",
                        Utils.getAge(showDetailInfo.getBirthday()), "\u2640"));
            } else {
                holder.ageGenderView.setBackgroundResource(R.drawable.male_age_bg);
                holder.ageGenderView.setText(String.format("%d %s",
                        Utils.getAge(showDetailInfo.getBirthday()), "\u2642"));
            }

            // Age and constellation both come from the same birthday value.
            holder.constellationView.setText(Utils.getConstellation(showDetailInfo.getBirthday()));
            holder.datelineView.setText(DateUtils.formatDate(showDetailInfo.getDateline()));
            // When the title is null the intro text is cleared, so a recycled row does not
            // show the previous person's request.
            if (showDetailInfo.getActTitle() != null) {
                // The ask_vote_for_me string resource serves as the format, and the act title is
                // substituted into it.
                holder.introView.setText(String.format(context.getString(R.string.ask_vote_for_me),showDetailInfo.getActTitle()));
            } else {
                holder.introView.setText("");
            }
            // Only relation value 3 shows the icon, and the else branch hides it so a recycled row
            // does not keep it.
            if (showDetailInfo.getRelation() == 3) {
                holder.relationIcon.setVisibility(View.VISIBLE);
            } else {
                holder.relationIcon.setVisibility(View.GONE);
            }

        }

        return convertView;
    }
}
