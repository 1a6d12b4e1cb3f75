/*
 * Lists voters from VoterInfo records, each row showing avatar, name, age and gender badge,
 * constellation, vote count and intro. getCount treats a null list as empty, and getView binds
 * data only when the position falls inside the list. Rows are recycled through a holder kept in
 * each row's tag.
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
import com.alsania.domain.VoterInfo;
import com.alsania.utils.Utils;

import java.util.List;

public class VoterAdapter extends BaseAdapter {

	// the context of use
	private Context context;

	// the list of data provided
	private List<VoterInfo> data;

	// the imageloader of global
	ImageLoader imageLoader;

	// the inflater used to generate the view
	LayoutInflater inflater;

	/**
	 * construct the VoterAdapter
	 * 
	 * @param context
	 * @param data
	 */
	public VoterAdapter(Context context, List<VoterInfo> data) {
		this.context = context;
		this.data = data;
		this.imageLoader = ImageLoader.getInstance(context);
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty rather than failing.
		if (data != null) {
			return data.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// The position itself is returned, not the VoterInfo at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VoterViewHolder holder;
		// Views are looked up only when a row is first inflated; later binds reuse the holder from
		// the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_voter_cell, null);
			holder = new VoterViewHolder();
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_activity_voter_avatar);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_activity_voter_name);
			holder.ageGender = (TextView) convertView
					.findViewById(R.id.tv_activity_voter_age_gender);
			holder.constellation = (TextView) convertView
					.findViewById(R.id.tv_activity_voter_constellation);
			holder.intro = (TextView) convertView
					.findViewById(R.id.tv_activity_voter_intro);
			holder.voteNum = (TextView) convertView
					.findViewById(R.id.tv_activity_vote_num);
			convertView.setTag(holder);
		} else {
			holder = (VoterViewHolder) convertView.getTag();
		}

		// When this check fails the row is returned unchanged, so a recycled row keeps its
		// previous voter's content.
		if ((null != data) && (data.size() > 0 && position < data.size())) {
			VoterInfo item = data.get(position);
			// set the avatar of user
			imageLoader.displayImage(item.getAvatar(), holder.avatar);
			// set the name of user
			holder.name.setText(item.getNickname());

			// set the age and gender
			if (item.getGender() == 2) {
				holder.ageGender.setBackgroundResource(R.drawable.female_age_bg);
				// With an age of 24 the badge reads "24 ♀".
				holder.ageGender.setText(String.format("%d %s", Utils.getAge(item
						.getBirthday()), "\u2640"));
			} else {
				holder.ageGender.setBackgroundResource(R.drawable.male_age_bg);
				holder.ageGender.setText(String.format("%d %s", Utils.getAge(item
						.getBirthday()), "\u2642"));
			}
			holder.constellation.setText(Utils.getConstellation(item.getBirthday()));
			// The same constellation background is used for every voter.
			holder.constellation.setBackgroundResource(R.drawable.female_star_bg);

			// set the num of vote
			holder.voteNum.setText(String.format(
					"%d"
							+ context.getString(R.string.vote),
					item.getVoteNum()));

			// set the personal intro
			holder.intro.setText(item.getIntro());
		}
		return convertView;
	}

	private class VoterViewHolder {

		private ImageView avatar;

		private TextView name;
		private TextView ageGender;
		private TextView constellation;

		private TextView intro;
		private TextView voteNum;
	}

}
