/*
 * Lists PK invitation records. Each row shows an anchor's avatar, level icon and nickname, plus an
 * agree button. setRecords copies the records into the adapter's own CopyOnWriteArrayList without
 * notifying observers, so the list view shows them only once something refreshes it. Every agree
 * button shares the listener passed to the constructor. Each button's tag carries that row's
 * record id as an Integer, so the listener can tell which invitation was tapped.
 */
package com.alsania.show.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.show.bean.PkRequestAnchorBean;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * PK邀请和记录适配器
 */

public class PkInviteRecordAdapter extends BaseAdapter {

    private Context context;

    /**
     * Copy-on-write means each write copies the backing array, while reads see a consistent array.
     */
    private CopyOnWriteArrayList<PkRequestAnchorBean> records = new CopyOnWriteArrayList<>();

    private ImageLoader imageLoader;

    /**
     * 邀请回调
     */
    private View.OnClickListener inviteClickListener;

    public PkInviteRecordAdapter(Context context,View.OnClickListener inviteClickListener) {
        this.context = context;
        // Level icons load through this loader instance; avatars go through ImageLoaderHelper.
        imageLoader = ImageLoader.getInstance(context);
        this.inviteClickListener =inviteClickListener;
    }

    public void setRecords(ArrayList<PkRequestAnchorBean> records) {
        this.records.clear();
        // A null argument just leaves the list empty.
        if (records != null){
            this.records.addAll(records);
        }
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // New rows are inflated and their views cached in a ViewHolder tag. Recycled rows reuse
        // that holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.room_pk_invite_record_item, null);
            viewHolder = new ViewHolder();
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_pk_anchor_avatar);
            viewHolder.nickname = (TextView) convertView.findViewById(R.id.iv_pk_anchor_nickname);
            viewHolder.levelIcon = (ImageView) convertView.findViewById(R.id.iv_pk_anchor_level);
            viewHolder.agreeButton = (TextView) convertView.findViewById(R.id.tv_pk_anchor_agree);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.iv_pk_anchor_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The avatar is loaded rounded, with the same placeholder used while loading and on error.
        ImageLoaderHelper.loadImageRoundedSized(context, records.get(position).getAvatar(), R.drawable.default_placeholder_image, R.drawable.default_placeholder_image, viewHolder.avatar);
        imageLoader.displayImage(records.get(position).getLevel(), viewHolder.levelIcon);
        viewHolder.nickname.setText(records.get(position).getNickname());
        // The listener is attached and the tag rewritten on every bind, so a recycled button
        // reports the record it now shows.
        viewHolder.agreeButton.setOnClickListener(inviteClickListener);
        viewHolder.agreeButton.setTag(Integer.valueOf(records.get(position).getId()));
        // The time text is blanked on each bind, so a recycled row never keeps an earlier value.
        viewHolder.timeText.setText("");
        return convertView;
    }

    private static class ViewHolder {
        private ImageView avatar;
        private TextView nickname;
        private ImageView levelIcon;
        private TextView agreeButton;
        private TextView timeText;

    }
}
