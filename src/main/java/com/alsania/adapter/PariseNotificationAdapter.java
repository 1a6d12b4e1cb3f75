/*
 * Lists praise notices, each row showing avatar, nickname, date and either a photo with an
 * optional audio length (type 1) or a video thumbnail with a play icon (type 5). Each bind
 * attaches fresh listeners holding the row's notice. Tapping a type 1 photo hands a one-item list
 * to PhotoCache and starts PhotoScrollActivity; the avatar opens CardActivity and the thanks
 * button opens ChatActivity, both through one listener class that tells them apart by the tapped
 * view's id.
 */
package com.alsania.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.domain.AlbumItem;
import com.alsania.domain.PariseNotice;
import com.alsania.ui.CardActivity;
import com.alsania.ui.PhotoCache;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.domain.UserInfo;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class PariseNotificationAdapter extends BaseAdapter {
    private Context context;
    private List<PariseNotice> items;
    ImageLoader imageLoader;
    LayoutInflater inflater;

    /**
     * Caches the row's child views so they are looked up once per inflated row; the row view's tag
     * holds it.
     */
    private class PariseViewHolder {
        private ImageView avatar;
        private TextView nameView;
        private ImageView videoPlayView;
        private TextView dateView;
        private TextView audioTimeView;
        private ImageView photoView;
        private TextView statementsView;
        private Button thanksButton;
    }

    public PariseNotificationAdapter(Context context, List<PariseNotice> items) {
        super();
        this.context = context;
        this.items = items;
        imageLoader = ImageLoader.getInstance(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // A null list counts as zero rows.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PariseViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.parise_notification_cell, null);

            holder = new PariseViewHolder();

            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_parise_notification_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_parise_notification_name);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_parise_notification_dateline);
            holder.audioTimeView = (TextView) convertView.findViewById(R.id.tv_audio_time);

            holder.photoView = (ImageView) convertView.findViewById(R.id.iv_parise_notification_photo);
            holder.statementsView = (TextView) convertView.findViewById(R.id.tv_parise_notification_statements);

            holder.thanksButton = (Button) convertView.findViewById(R.id.bt_parise_back_thanks);
            holder.videoPlayView = (ImageView) convertView.findViewById(R.id.iv_parise_notification_video_play);
            convertView.setTag(holder);

        } else {
            holder = (PariseViewHolder) convertView.getTag();
        }

        // Hidden up front so a recycled row never keeps an audio length from an earlier notice;
        // only type 1 with a non-empty audio URL turns it back on.
        holder.audioTimeView.setVisibility(View.GONE);
        // Guards the lookup; when it fails the row is returned with whatever contents and
        // listeners it already had.
        if (items != null && items.size() > 0 && (position < items.size())) {
            PariseNotice notice = items.get(position);
            // type 1: photo, type 5: video
            if (notice.getType() == 1) {
                // The play icon is hidden for photos and shown for videos, since a recycled row
                // may have held either type.
                holder.videoPlayView.setVisibility(View.GONE);
                imageLoader.displayImage(notice.getAvatar(), holder.avatar);
                holder.nameView.setText(notice.getNickname());
                if (!TextUtils.isEmpty(notice.getFeedItem().getAudioUrl())) {
                    holder.audioTimeView.setVisibility(View.VISIBLE);
                    // The duration is followed by a double-quote sign, so 12 shows as 12".
                    holder.audioTimeView.setText(notice.getFeedItem().getDuration() + "\"");

                } else {
                    holder.audioTimeView.setVisibility(View.GONE);
                }
                holder.statementsView.setText(R.string.parise_photo);
                holder.dateView.setText(DateUtils.formatDate(notice.getDateline()));

                // Type 1 shows the praised photo from the feed item, while type 5 below shows
                // getVideoImage instead; both get a PhotoClickListener.
                imageLoader.displayImage(notice.getFeedItem().getUrl(), holder.photoView);
                holder.photoView.setOnClickListener(new PhotoClickListener(notice));

            } else if (notice.getType() == 5) {
                holder.videoPlayView.setVisibility(View.VISIBLE);
                imageLoader.displayImage(notice.getAvatar(), holder.avatar);
                holder.nameView.setText(notice.getNickname());
                holder.statementsView.setText(R.string.parise_video);
                holder.dateView.setText(DateUtils.formatDate(notice.getDateline()));
                imageLoader.displayImage(notice.getVideoImage(), holder.photoView);
                holder.photoView.setOnClickListener(new PhotoClickListener(notice));
            }
            // The same listener class serves both views; it picks its action from the id of the
            // tapped view.
            holder.thanksButton.setOnClickListener(new ActionClickListener(notice));
            holder.avatar.setOnClickListener(new ActionClickListener(notice));
        }

        return convertView;
    }

    /**
     * Built on every bind of a type 1 or 5 row, so the saved login info is read once per bind to
     * learn the current user's id.
     */
    private class PhotoClickListener implements View.OnClickListener {
        private PariseNotice item;
        private int myUid;

        public PhotoClickListener(PariseNotice item) {
            this.item = item;
            UserInfo preferences = PrefsUtils.loadLoginInfo(context);
            myUid = preferences.getUserId();
        }

        @Override
        public void onClick(View v) {

            // Only a type 1 notice opens the viewer; for any other type the tap does nothing.
            if (item.getType() == 1) {
                List<AlbumItem> photoList = new ArrayList<AlbumItem>();
                photoList.add(item.getFeedItem());
                // The one-item list goes through PhotoCache rather than the intent, and the
                // "index" extra of 0 points at its only entry.
                PhotoCache.setPhotos(photoList);

                Intent intent = new Intent();
                intent.setClass(context, PhotoScrollActivity.class);
                intent.putExtra("index", 0);
                // "phototype" is 1 when the feed item's uid equals the logged-in user's id and 2
                // otherwise; "relation" is always 3.
                if (myUid == item.getFeedItem().getUid())
                    intent.putExtra("phototype", 1);
                else
                    intent.putExtra("phototype", 2);
                intent.putExtra("relation", 3);
                // Nickname, uid, avatar and gender here come from the feed item, not from the
                // notice's own getters that fill the row's avatar and name views.
                intent.putExtra("fnickname", item.getFeedItem().getNickname());
                intent.putExtra("fuid", item.getFeedItem().getUid());
                intent.putExtra("favatar", item.getFeedItem().getAvatar());
                intent.putExtra("gender", item.getFeedItem().getGender());
                context.startActivity(intent);
            }
        }
    }

    private class ActionClickListener implements View.OnClickListener {
        private PariseNotice item;

        public ActionClickListener(PariseNotice item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Ids other than the avatar and the thanks button match neither case and do nothing.
            switch (v.getId()) {
                case R.id.iv_parise_notification_avatar: {
                    Intent intent = new Intent();
                    intent.setClass(context, CardActivity.class);
                    // The notice's uid opens that user's card under the same "id" extra the nearby
                    // list uses.
                    intent.putExtra("id", item.getUid());
                    context.startActivity(intent);
                }
                break;

                case R.id.bt_parise_back_thanks: {
                    // The chat screen gets the notice's uid, avatar, nickname and gender; its
                    // gender key is "f_gender", while the photo viewer above uses "gender".
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("fuid", item.getUid());
                    intent.putExtra("favatar", item.getAvatar());
                    intent.putExtra("fnickname", item.getNickname());
                    intent.putExtra("f_gender", item.getGender());
                    context.startActivity(intent);
                }
                break;
            }
        }
    }
}
