/*
 * Binds FriendInfo records to rows that show the avatar, nickname, an age-and-gender badge, the
 * zodiac sign, intimacy and relation. Age and zodiac both come from the birthday through Utils.
 * One shared listener is set on every avatar; it reads the uid stored on the tapped avatar and
 * opens CardActivity for it. setData swaps the list and refreshes, and a null list shows no rows.
 */
package com.alsania.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.domain.FriendInfo;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;

import java.util.List;

public class FriendListAdapter2 extends BaseAdapter {

	private Context context;
	private List<FriendInfo> friends;
	private ImageLoader imageLoader;

	public FriendListAdapter2(Context context, List<FriendInfo> friends) {
		this.context = context;
		this.friends = friends;
		this.imageLoader = ImageLoader.getInstance(context);
	}

	public void setData(List<FriendInfo> list) {
		this.friends = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked to bind one.
		return this.friends == null ? 0 : this.friends.size();
	}

	@Override
	public Object getItem(int position) {
		// No row object or stable id is exposed, so anything that needs the friend must take it
		// from the list by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(this.context,
					R.layout.friend_all_dp_list_item, null);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
			holder.ageGender = (TextView) convertView
					.findViewById(R.id.tv_age_gender);
			holder.zodiac = (TextView) convertView.findViewById(R.id.tv_xingzuo);
			holder.intimacy = (TextView) convertView
					.findViewById(R.id.tv_intimate);
			holder.relation = (TextView) convertView
					.findViewById(R.id.tv_relation);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FriendInfo f = this.friends.get(position);
		imageLoader.displayImage(f.getAvatar(), holder.avatar);
		// The uid is stored under a keyed tag, because the shared listener has no other way to
		// learn which friend was tapped. It is rewritten on every bind, since avatar views are
		// recycled across rows.
		holder.avatar.setTag(R.id.iv_avatar, f.getUid());
		holder.avatar.setOnClickListener(this.itemClickListener);
		holder.name.setText(f.getNickname());
		// Gender 1 gets the ♂ symbol and the male background. Every other value gets ♀ and the
		// female background.
		if (f.getGender() == 1) {
			holder.ageGender.setText(Utils.getAge(f.getBirthday()) + " ♂");
			holder.ageGender.setBackgroundResource(R.drawable.male_age_bg);
		} else {
			holder.ageGender.setText(Utils.getAge(f.getBirthday()) + " ♀");
			holder.ageGender.setBackgroundResource(R.drawable.female_age_bg);
		}
		holder.zodiac.setText(Utils.getConstellation(f.getBirthday()));
		// The localized intimacy label is joined directly to the number, e.g. the label followed
		// by 25.
		holder.intimacy.setText(convertView.getResources().getString(R.string.intimacy) + f.getIntimacy());
		holder.relation.setText(f.getRelation());
		return convertView;
	}

	private class ViewHolder {
		ImageView avatar;

		TextView ageGender;
		TextView zodiac;
		TextView intimacy;
		TextView name;
		TextView relation;
	}

	// Opens the user's card for the avatar that was tapped
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// If the tag is missing, the id stays 0 and CardActivity is still started with id 0.
			int id = 0;
			if (v.getTag(R.id.iv_avatar) != null) {
				id = (Integer) v.getTag(R.id.iv_avatar);
			}
			Intent intent = new Intent(context, CardActivity.class);
			intent.putExtra("id", id);
			context.startActivity(intent);
		}
	};
}
