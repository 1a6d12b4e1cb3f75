/*
 * Binds a list of ShowDetailInfo records to list rows, one record per row. Each row is inflated
 * once, and its child views are cached in a holder stored as the view's tag, so recycled rows skip
 * the lookups. getView fills the avatar, name, age/sign badge, date, intro and change count from
 * the record at that position, and leaves the row unbound when the position is past the list's
 * end.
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

public class LoveNotificationAdapter extends BaseAdapter {
    private Context context;
    private List<ShowDetailInfo> notifications;
    ImageLoader imageLoader;
    LayoutInflater inflater;

    /**
     * Keeps the caller's list reference itself, so every getCount and getView reads whatever that
     * list holds at the time it runs.
     */
    public LoveNotificationAdapter(Context ctx, List<ShowDetailInfo> notifications) {
        this.context = ctx;
        this.notifications = notifications;
        // Both helpers are fetched once here and reused for every row, which keeps getView free of
        // service lookups.
        imageLoader = ImageLoader.getInstance(ctx);
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return notifications != null ? notifications.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the record, so a caller that needs the ShowDetailInfo
        // must index the list itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LoveNotificationHolder holder = null;
        // A null convertView means the list has no row to recycle, so the layout is inflated and
        // its views cached; otherwise the holder set by an earlier call is reused from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.love_notification_cell, null);
            holder = new LoveNotificationHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_love_notification_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_love_notification_name);
            holder.ageGender = (TextView) convertView.findViewById(R.id.tv_love_notification_age_gender);
            holder.constellation = (TextView) convertView.findViewById(R.id.tv_love_notification_constellation);
            holder.intro = (TextView) convertView.findViewById(R.id.tv_love_notification_intro);
            holder.dateline = (TextView) convertView.findViewById(R.id.tv_love_notification_dateline);
            holder.beauty = (TextView) convertView.findViewById(R.id.tv_love_notification_beauty);
            convertView.setTag(holder);
        } else {
            holder = (LoveNotificationHolder) convertView.getTag();
        }
        // When the position falls outside the list, the row is returned with whatever content an
        // earlier bind left in it.
        if (notifications != null && notifications.size() > 0 && position < notifications.size()) {
            ShowDetailInfo info = notifications.get(position);
            imageLoader.displayImage(info.getImageUrl(), holder.avatar);
            holder.name.setText(info.getTitle());
            // A getMinCount value of exactly 2 picks the female_age_bg background and its symbol;
            // every other value, including 0, falls through to the male_age_bg style.
            if (info.getMinCount() == 2) {
                holder.ageGender.setBackgroundResource(R.drawable.female_age_bg);
                holder.ageGender.setText(String.format("%d %s", Utils.getAge(info.getBirthday()), "\u2640"));
            } else {
                holder.ageGender.setBackgroundResource(R.drawable.male_age_bg);
                holder.ageGender.setText(String.format("%d %s", Utils.getAge(info.getBirthday()), "\u2642"));
            }
            holder.constellation.setText(Utils.getConstellation(info.getBirthday()));
            holder.dateline.setText(DateUtils.formatDate(info.getDateline()));
            holder.intro.setText(info.getIntro());
            // The resource string is used as the format prefix with %d appended, so a change of 5
            // renders as the label followed by 5.
            holder.beauty.setText(String.format(context.getString(R.string.beauty_add) + "%d", info.getBeautyChange()));
        }
        return convertView;
    }

    private class LoveNotificationHolder {
        private ImageView avatar;
        private TextView name;
        private TextView ageGender;
        private TextView constellation;
        private TextView intro;
        private TextView dateline;
        private TextView beauty;
    }
}
