/*
 * Binds a list of RelationUser records to rows of the relation_lv_prase_item layout, reusing each
 * inflated row through a holder stored as the row's tag. getView fills the avatar, nickname, age
 * and gender badge, constellation, signature and formatted time. It then decides per row whether
 * the action button or the follow icon shows, from isSelfPage, the user type and the relation
 * code. One shared click listener reads the uid and row position that getView stored as view tags,
 * and either forwards a follow toggle to the host or opens CardActivity for the tapped avatar.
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
import com.alsania.ui.fragments.FansFragment;
import com.alsania.ui.relation.RelationFansActivity;
import com.alsania.utils.Utils;
import com.alsania.utils.DateUtils;

import java.util.List;

public class FansAdapter extends BaseAdapter {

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
	 * construct the FansAdapter
	 * 
	 * @param context
	 * @param data
	 */
	public FansAdapter(Context context, List<RelationUser> data, Object host,
					   boolean isSelfPage) {
		this.context = context;
		// The list is kept by reference, not copied, so getCount and getView always read its
		// current contents.
		this.data = data;
		this.host = host;
		this.isSelfPage = isSelfPage;
		this.imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		// data must be non-null; a null list fails here on the first count.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FansViewHolder holder;
		// Views are inflated and looked up only for a fresh row; a recycled row gets its holder
		// back from the tag set below.
		if (convertView == null) {
			holder = new FansViewHolder();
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
			holder.followIcon = (ImageView)convertView
					.findViewById(R.id.iv_both_follow);
			// The holder must be attached here, or the cast in the else branch would receive null
			// for every recycled row.
			convertView.setTag(holder);
		} else {
			holder = (FansViewHolder) convertView.getTag();
		}

		RelationUser item = data.get(position);

		// set the avatar of user
		imageLoader.displayImage(item.getAvatar(), holder.avatar);
		// The uid is stored under the audio_play id used purely as a tag key; onClick reads it
		// back with the same key.
		holder.avatar.setTag(R.id.audio_play, item.getUid());
		// The avatar's own view id is what routes the shared listener to the card branch.
		holder.avatar.setOnClickListener(clickListener);

		// set the nickname
		holder.nickname.setText(item.getNickname());

		// set the present state view
		if (isSelfPage) {
			// User type 2 always gets the dancer icon and no button, whatever the relation code.
			if (item.getUserType() != 2) {
				// Relations 0 and 1 show the button; values outside 0 to 3 change neither view, so
				// a recycled row keeps whatever its previous item left.
				if (item.getRelation() == 0 || item.getRelation() == 1) {
					holder.actionButton.setTag(R.id.audio_play,
							item.getUid());
					// The position goes under a second key so the host learns which row was tapped
					// as well as whose uid.
					holder.actionButton.setTag(R.id.iv_both_follow, position);
					holder.actionButton.setOnClickListener(clickListener);
					holder.actionButton.setVisibility(View.VISIBLE);
					holder.followIcon.setVisibility(View.GONE);
				} else if(item.getRelation() == 2){
					holder.actionButton.setVisibility(View.GONE);
					holder.followIcon.setVisibility(View.GONE);
				} else if(item.getRelation() == 3){
					holder.actionButton.setVisibility(View.GONE);
					holder.followIcon.setBackgroundResource(R.drawable.friend_relation_image);
					holder.followIcon.setVisibility(View.VISIBLE);
				}

			} else {
				holder.actionButton.setVisibility(View.GONE);
				holder.followIcon.setBackgroundResource(R.drawable.relation_dancer);
				holder.followIcon.setVisibility(View.VISIBLE);
			}
		} else {
			// On someone else's page the button is never shown; only the icon varies, as a friend
			// mark for relation 3 or the dancer mark for user type 2.
			holder.actionButton.setVisibility(View.GONE);
			if (item.getUserType() != 2) {
				if (item.getRelation() == 3) {
					holder.followIcon.setBackgroundResource(R.drawable.friend_relation_image);
					holder.followIcon.setVisibility(View.VISIBLE);
				} else {
					holder.followIcon.setVisibility(View.GONE);
				}
			} else {
				holder.followIcon.setBackgroundResource(R.drawable.relation_dancer);
				holder.followIcon.setVisibility(View.VISIBLE);
			}
		}

		// set the age and gender
		if (item.getGender() == 1) {
			holder.genderAge.setBackgroundResource(R.drawable.male_age_bg);
			// For an age of 24 the badge reads "24 ♂".
			holder.genderAge.setText(Utils.getAge(item.getBirthday()) + " ♂");
		} else {
			holder.genderAge.setBackgroundResource(R.drawable.female_age_bg);
			holder.genderAge.setText(Utils.getAge(item.getBirthday()) + " ♀");
		}
		holder.star.setText(Utils.getConstellation(item.getBirthday()));

		// set the praise
		holder.signature.setText(item.getSignature());

		// set the praise time
		holder.time.setText(DateUtils.formatDate(item.getTime()));

		return convertView;
	}

	private class FansViewHolder {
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

	/**
	 * A single listener instance serves every row's avatar and button, so all per-row data must
	 * come from the view's tags.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A missing tag yields 0; a present one is unboxed from the Integer that getView
			// stored.
			int uid = v.getTag(R.id.audio_play) == null ? 0 : (int) v
					.getTag(R.id.audio_play);
			int position = v.getTag(R.id.iv_both_follow) == null ? 0 : (int) v
					.getTag(R.id.iv_both_follow);
			// The branch is chosen by the clicked view's id, because avatar and button share this
			// listener.
			switch (v.getId()) {
				case R.id.btn_action:
					if (host instanceof RelationFansActivity) {
						RelationFansActivity activity = (RelationFansActivity) host;
						// Both host types get the same call with 1, the uid and the row position;
						// a host of any other type makes the tap do nothing.
						activity.requestFollowToggle(1, uid, position);
					}else if(host instanceof FansFragment){
						FansFragment activity = (FansFragment) host;
						activity.requestFollowToggle(1, uid, position);
					}
					break;
				case R.id.iv_relation_prase_avatar:
					Intent talk = new Intent(context, CardActivity.class);
					// The uid travels to CardActivity as an int extra under "id".
					talk.putExtra("id", uid);
					context.startActivity(talk);
					break;
				default:
					break;
			}
		}
	};
}
