/*
 * Binds RelationUser records for a follow list to the same row layout and holder pattern as the
 * fans list, but with its own rules for the action button on the user's own page. On that page,
 * user type 1 rows never show the button; other non-dancer rows show it, labelled invite_dp, only
 * for relations 2 and 3. The shared click listener reads the uid and position tags and hands a
 * follow toggle to a RelationFollowActivity or FollowFragment host, or opens CardActivity from an
 * avatar tap. On another user's page the button is always hidden, and only the friend or dancer
 * icon varies.
 */
package com.alsania.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.domain.RelationUser;
import com.alsania.ui.CardActivity;
import com.alsania.ui.fragments.FollowFragment;
import com.alsania.ui.relation.RelationFollowActivity;
import com.alsania.utils.Utils;
import com.alsania.utils.DateUtils;

import java.util.List;

public class FollowAdapter extends BaseAdapter {

    // the context of use
    private Context context;

    // the list of data provided
    private List<RelationUser> data;

    // the host of use ,maybe is activity, may be fragment
    private Object host;

    // the imageloader of global
    ImageLoader imageLoader;

    /**
     * judghe the fragment is SelfPage or TheirPage
     */
    private boolean isSelfPage;

    /**
     * construct the FollowAdapter
     *
     * @param context
     * @param data
     */
    public FollowAdapter(Context context, List<RelationUser> data, Object host,
                         boolean isSelfPage) {
        this.context = context;
        // The list is stored by reference, so the adapter reflects whatever the caller later puts
        // in it.
        this.data = data;
        this.host = host;
        this.isSelfPage = isSelfPage;
        this.imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public int getCount() {
        // A null list would fail here, so callers must pass an empty list rather than null.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id is only meaningful until the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FollowViewHolder holder;
        // Inflation and view lookup happen once per row object; recycled rows reuse the holder
        // kept in the tag.
        if (convertView == null) {
            holder = new FollowViewHolder();
            convertView = View.inflate(context,
                    R.layout.relation_lv_prase_item, null);
            holder.avatar = (ImageView) convertView
                    .findViewById(R.id.iv_relation_prase_avatar);
            holder.nickname = (TextView) convertView
                    .findViewById(R.id.tv_relation_prase_nickname);
            holder.genderAge = (TextView) convertView
                    .findViewById(R.id.tv_relation_prase_gender_age);
            holder.star = (TextView) convertView
                    .findViewById(R.id.tv_relation_prase_star);
            holder.signature = (TextView) convertView
                    .findViewById(R.id.tv_relation_prase_shuoshuo);
            holder.time = (TextView) convertView
                    .findViewById(R.id.tv_relation_prase_time);
            holder.actionButton = (Button) convertView
                    .findViewById(R.id.btn_action);
            holder.followIcon = (ImageView) convertView
                    .findViewById(R.id.iv_both_follow);
            // Without this tag the cast in the else branch would fail on every recycled row.
            convertView.setTag(holder);
        } else {
            holder = (FollowViewHolder) convertView.getTag();
        }

        RelationUser item = data.get(position);
        // set the avatar of user
        imageLoader.displayImage(item.getAvatar(), holder.avatar);
        // The avatar carries the uid under the audio_play key so the listener can open that user's
        // card.
        holder.avatar.setTag(R.id.audio_play, item.getUid());
        // Tapping an avatar is routed by the view id iv_relation_prase_avatar in onClick.
        holder.avatar.setOnClickListener(clickListener);

        // set the nickname
        holder.nickname.setText(item.getNickname());

        // set the present state view
        if (isSelfPage) {
            // User type 2 skips all relation handling and always shows the dancer icon with no
            // button.
            if (item.getUserType() != 2) {
                // User type 1 never gets the button; for example relation 3 shows the friend icon
                // and any other value hides the icon.
                if (item.getUserType() == 1) {
                    holder.actionButton.setVisibility(View.GONE);
                    switch (item.getRelation()) {
                        case 3:
                            holder.followIcon.setBackgroundResource(R.drawable.friend_relation_image);
                            holder.followIcon.setVisibility(View.VISIBLE);
                            break;
                        default:
                            holder.followIcon.setVisibility(View.GONE);
                            break;
                    }

                } else if (item.getRelation() == 0 || item.getRelation() == 1) {
                    holder.actionButton.setVisibility(View.GONE);
                    holder.followIcon.setVisibility(View.GONE);
                } else if (item.getRelation() == 2) {
                    // The label is set on every bind of relations 2 and 3, so the text stays
                    // consistent however the row was recycled.
                    holder.actionButton.setText(R.string.invite_dp);
                    holder.actionButton.setTag(R.id.iv_both_follow, position);
                    holder.actionButton.setTag(R.id.audio_play, item.getUid());
                    holder.actionButton.setOnClickListener(clickListener);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.followIcon.setVisibility(View.GONE);
                } else if (item.getRelation() == 3) {
                    holder.actionButton.setText(R.string.invite_dp);
                    holder.actionButton.setTag(R.id.audio_play,
                            item.getUid());
                    holder.actionButton
                            .setTag(R.id.iv_both_follow, position);
                    holder.actionButton.setOnClickListener(clickListener);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.followIcon.setBackgroundResource(R.drawable.friend_relation_image);
                    holder.followIcon.setVisibility(View.VISIBLE);
                }

            } else {
                holder.actionButton.setVisibility(View.GONE);
                holder.followIcon.setBackgroundResource(R.drawable.relation_dancer);
                holder.followIcon.setVisibility(View.VISIBLE);
            }
        } else {
            // The button is hidden for every row on another user's page, so only the icon depends
            // on the item.
            holder.actionButton.setVisibility(View.GONE);
            if (item.getUserType() != 2) {
                // Only relation 3 shows the friend icon; every other code hides it.
                switch (item.getRelation()) {
                    case 3:
                        holder.followIcon.setBackgroundResource(R.drawable.friend_relation_image);
                        holder.followIcon.setVisibility(View.VISIBLE);
                        break;
                    default:
                        holder.followIcon.setVisibility(View.GONE);
                        break;
                }
            } else {
                holder.followIcon.setBackgroundResource(R.drawable.relation_dancer);
                holder.followIcon.setVisibility(View.VISIBLE);
            }

        }

        // set the age and gender
        if (item.getGender() == 1) {
            holder.genderAge.setBackgroundResource(R.drawable.male_age_bg);
            holder.genderAge.setText(Utils.getAge(item.getBirthday()) + " ♂");
        } else {
            holder.genderAge.setBackgroundResource(R.drawable.female_age_bg);
            holder.genderAge.setText(Utils.getAge(item.getBirthday()) + " ♀");
        }
        // The constellation comes from the birthday through Utils.
        holder.star.setText(Utils.getConstellation(item.getBirthday()));

        // set the praise
        holder.signature.setText(item.getSignature());

        // set the follow time
        holder.time.setText(DateUtils.formatDate(item.getTime()));

        return convertView;
    }

    private class FollowViewHolder {
        ImageView avatar;
        Button actionButton;

        // the time of praise the speaker's shuoshuo
        TextView time;

        // the name
        TextView nickname;

        // the gender and age
        TextView genderAge;

        // the location or star of user
        TextView star;

        // the praise of user
        TextView signature;

        ImageView followIcon;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Views without the tag read as uid 0; tagged views unbox the Integer that getView
            // stored.
            int uid = v.getTag(R.id.audio_play) == null ? 0 : (int) v
                    .getTag(R.id.audio_play);
            // The avatar never gets this tag, so an avatar tap always sees position 0; only the
            // card branch runs for it, where the position is unused.
            int position = v.getTag(R.id.iv_both_follow) == null ? 0 : (int) v
                    .getTag(R.id.iv_both_follow);
            // Dispatch is by view id, since one listener is shared by both clickable views in
            // every row.
            switch (v.getId()) {
                case R.id.btn_action:
                    if (host instanceof RelationFollowActivity) {
                        RelationFollowActivity activity = (RelationFollowActivity) host;
                        // Both host types receive 1, the uid and the row; any other host leaves
                        // the tap without effect.
                        activity.requestFollowToggle(1, uid, position);
                    } else if (host instanceof FollowFragment) {
                        FollowFragment activity = (FollowFragment) host;
                        activity.requestFollowToggle(1, uid, position);
                    }
                    break;
                case R.id.iv_relation_prase_avatar:
                    Intent talk = new Intent(context, CardActivity.class);
                    // CardActivity receives the uid as an int extra named "id".
                    talk.putExtra("id", uid);
                    context.startActivity(talk);
                    break;
                default:
                    break;
            }
        }
    };
}
