/*
 * Feeds an ExpandableListView with rankings: each RankDataSet supplies a group row from getOwnRank
 * and child rows from getSubRanks. Group rows show a rank number counted from 4 and an expand
 * arrow only when subtype is 1 and sub-ranks exist, while child rows use one background for the
 * first child and another for the rest. Tapping an avatar on either kind of row opens CardActivity
 * for role type 2 once the login check passes, or enters a room for role type 1, and logs a click
 * event carrying rankTypeId and subtype. setData swaps groups and subtype together and redraws.
 */
package com.alsania.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.domain.RankDataSet;
import com.alsania.domain.RankUserInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.ImageLoadListener;
import com.alsania.utils.Utils;

import java.util.ArrayList;

public class StarRankAdapter extends BaseExpandableListAdapter {
	LayoutInflater inflater;
	private ArrayList<RankDataSet> groups;
	private Activity activity;
	ImageLoader imageLoader;
	/**
	 * Fixed at construction; the value 35 selects a plain credit-icon load without
	 * ImageLoadListener, and every click event carries this value.
	 */
	private int rankTypeId;
	/**
	 * Changed only through setData; it decides whether group rows show the expand arrow and is
	 * sent with click events.
	 */
	private int subtype;

	public StarRankAdapter(Activity activity,
			ArrayList<RankDataSet> groups, int rankTypeId, int subtype) {
		this.activity = activity;
		this.rankTypeId = rankTypeId;
		this.groups = groups;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.subtype = subtype;
		imageLoader = ImageLoader.getInstance(activity);
	}

	/**
	 * Builds a Ranking/RankingList click event with action "Room", the rank type, subtype and the
	 * entry's room id, and hands it to the shared Tracker.
	 */
	private void trackRoomClick(RankUserInfo user) {
		Tracker tracker = Tracker.getInstance();
		EventBuilder builder = EventBuilder.create()
				.withCategory("Ranking").withPage("RankingList")
				.withAction("Room").withType(EventType.Click)
				.withParam("rankTypeId", rankTypeId)
				.withParam("subtype", subtype)
				.withParam("roomId", user.getRoomId());
		tracker.track(builder.build());
	}

	/**
	 * Builds the same event as trackRoomClick but with action "User" and the entry's uid instead
	 * of the room id.
	 */
	private void trackUserClick(RankUserInfo user) {
		Tracker tracker = Tracker.getInstance();
		EventBuilder builder = EventBuilder.create()
				.withCategory("Ranking").withPage("RankingList")
				.withAction("User").withType(EventType.Click)
				.withParam("rankTypeId", rankTypeId)
				.withParam("subtype", subtype)
				.withParam("uid", user.getUid());
		tracker.track(builder.build());
	}
	
	/**
	 * Both fields are replaced before notifying, so the redraw reads the new groups together with
	 * their matching subtype.
	 */
	public void setData(ArrayList<RankDataSet> groups, int subtype) {
		this.groups = groups;
		this.subtype = subtype;
		super.notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition)
				.getSubRanks().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are child positions, so the same id appears in every group.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Declared final so the click listener created below can capture the entry bound in this
		// call.
		final RankUserInfo info;
		SecondViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new SecondViewHolder();
			convertView = inflater.inflate(
					R.layout.starrank_second_layout, null);
			viewHolder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_anchor_rank_img);
			viewHolder.ranking = (TextView) convertView
					.findViewById(R.id.iv_anchor_rank_ranking);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.iv_anchor_rank_name);
			viewHolder.levelIcon = (ImageView) convertView
					.findViewById(R.id.iv_anchor_rank_lev);
			viewHolder.value = (TextView) convertView
					.findViewById(R.id.iv_anchor_rank_value);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SecondViewHolder) convertView.getTag();
		}
		// The entry is read after the holder is ready, so a recycled row shows the current child
		// rather than the one it was built for.
		info = groups.get(groupPosition).getSubRanks().get(childPosition);

		// Only the first child gets star_sub_rank_second; later children get star_sub_rank_third.
		// With three sub-ranks, positions 0, 1 and 2 get second, third, third.
		if (childPosition == 0)
			viewHolder.ranking
					.setBackgroundResource(R.drawable.star_sub_rank_second);
		else
			viewHolder.ranking
					.setBackgroundResource(R.drawable.star_sub_rank_third);

		
		imageLoader.displayImage(info.getAvatar(), viewHolder.avatar,
				new AvatarImageListener(viewHolder.avatar));
		viewHolder.value.setText(info.getRankValue());

		// For rank type 35 the credit icon loads directly; other types pass ImageLoadListener with
		// the arguments 2, activity and 13, whose effect lies inside that class.
		if (rankTypeId==35) {
			imageLoader.displayImage(info.getCreditUrl(),
					viewHolder.levelIcon);
		} else {
			imageLoader.displayImage(
					info.getCreditUrl(),
					viewHolder.levelIcon,
					new ImageLoadListener(viewHolder.levelIcon, 2, activity, 13));
		}
		viewHolder.name.setText(info.getNickname());
		// A fresh listener replaces the previous one on each bind, so a reused avatar view acts on
		// the entry it now shows.
		viewHolder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Role type 2 opens the user card with the uid under "id", role type 1 enters the
				// room by room id, and any other role type makes the tap do nothing.
				if (info.getRoleType() == 2) {
					// When needLogin returns true the tap ends here, with no event tracked and no
					// screen opened.
					if (LoginListDialogActivity.needLogin(activity)) {
						return;
					}
					trackUserClick(info);
					Intent intent = new Intent();
					intent.setClass(activity, CardActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id", info.getUid());
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}else if (info.getRoleType() == 1) {
					trackRoomClick(info);
					RoomLauncher.enterPullStreamRoom(activity, info.getRoomId());
				}
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getSubRanks()
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// The group object handed out is the group's own RankUserInfo entry, not the RankDataSet
		// that holds it.
		return groups.get(groupPosition).getOwnRank();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	@SuppressLint("NewApi")
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		StairViewHolder holder;
		if (convertView == null) {
			holder = new StairViewHolder();
			convertView = inflater.inflate(R.layout.starrank_stair_layout, null);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_anchor_rank_img);
			holder.rankIcon = (ImageView) convertView
					.findViewById(R.id.iv_anchor_rank_ranking);
			holder.name = (TextView) convertView
					.findViewById(R.id.iv_anchor_rank_name);
			holder.levelIcon = (ImageView) convertView
					.findViewById(R.id.iv_anchor_rank_lev);
			holder.value = (TextView) convertView
					.findViewById(R.id.iv_anchor_rank_value);
			holder.rankText = (TextView) convertView
					.findViewById(R.id.tv_star_rank);
			holder.rankNum = (TextView) convertView
					.findViewById(R.id.tv_star_rank_num);
			holder.gift = (TextView) convertView
					.findViewById(R.id.iv_anchor_rank_gift_name);
			holder.avatarBadge = (ImageView) convertView
					.findViewById(R.id.iv_anchor_rank_arrow);
			convertView.setTag(holder);
		} else {
			holder = (StairViewHolder) convertView.getTag();
		}
		// The arrow shows only for subtype 1 with at least one sub-rank; the else branch is needed
		// because a recycled row may still be VISIBLE from a previous group.
		if (subtype==1&&groups.get(groupPosition).getSubRanks().size()>0) {
			holder.avatarBadge.setVisibility(View.VISIBLE);
		}else { 
			holder.avatarBadge.setVisibility(View.GONE); 
		}
		final RankUserInfo info = groups.get(groupPosition).getOwnRank();

		// The typeface is created from the asset file anew on every group bind.
		Typeface fontFace = Typeface.createFromAsset(activity.getAssets(),
				"fonts/NewRankBoardRankNumberFont.ttf");

		// Clearing rankText's background and text resets whatever a recycled row held; the number
		// itself goes into rankNum.
		holder.rankText.setBackgroundDrawable(null);
		holder.rankText.setText("");
		// The shown rank is position plus 4: group 0 shows "4", group 6 shows "10".
		holder.rankNum.setText(String.valueOf(groupPosition + 4));
		holder.rankNum.setTypeface(fontFace);
		holder.rankNum.setTextColor(Color.parseColor("#999999"));
		
		// Expanded groups get the dissel arrow drawable and collapsed groups the sel arrow
		// drawable, so the icon follows each expand or collapse redraw.
		if(isExpanded){
			holder.avatarBadge.setBackgroundResource(R.drawable.expandable_arrows_dissel);
		}else{
			holder.avatarBadge.setBackgroundResource(R.drawable.expandable_arrows_sel);
		}
		
		imageLoader.displayImage(info.getAvatar(),
				holder.avatar,
				new AvatarImageListener(holder.avatar));
		// The rank icon view shows the entry's gift image, while the gift's name goes into the
		// gift text view below.
		imageLoader.displayImage(info.getGiftImage(),
				holder.rankIcon);

		if (rankTypeId==35) {
			imageLoader.displayImage(info.getCreditUrl(),
					holder.levelIcon);
		} else {
			imageLoader
					.displayImage(
							info.getCreditUrl(),
							holder.levelIcon,
							new ImageLoadListener(holder.levelIcon,
									2, activity, 13));
		}
		holder.name.setText(info.getNickname());
		holder.gift.setText(info.getGiftName());
		holder.value.setText(info.getRankValue());
		// Group avatars follow the same tap rules as child avatars: card for role type 2 after the
		// login check, room for role type 1.
		holder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (info.getRoleType() == 2) {

					if (LoginListDialogActivity.needLogin(activity)) {
						return;
					}
					trackUserClick(info);

					Intent intent = new Intent();
					intent.setClass(activity, CardActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id", info.getUid());
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}else if (info.getRoleType() == 1) {
					trackRoomClick(info);

					RoomLauncher.enterPullStreamRoom(activity, info.getRoomId());
				}
			}
		});
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are reported as stable even though group and child ids are plain positions.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Child-row views cached once per inflated row and kept in its tag.
	 */
	private class SecondViewHolder {
		ImageView avatar;
		TextView ranking;
		TextView name;
		ImageView levelIcon; 
		TextView value;
	}

	/**
	 * Group-row views cached once per inflated row; avatarBadge is the expand arrow whose
	 * visibility and drawable change per bind.
	 */
	private class StairViewHolder {
		ImageView avatarBadge;
		ImageView avatar;
		ImageView rankIcon;
		TextView name;
		TextView gift;
		ImageView levelIcon;
		TextView value;
		TextView rankText;
		TextView rankNum;
	}

	/**
	 * Shows a rounded copy of each loaded avatar bitmap; a load error leaves the view unchanged
	 * because onErrorResponse is empty.
	 */
	public class AvatarImageListener implements ImageLoader.ImageListener {
		private ImageView imageView;

		public AvatarImageListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onErrorResponse(VolleyError error) {

		}

		@Override
		public void onResponse(final ImageLoader.ImageContainer response,
				boolean isImmediate) {
				// isImmediate is ignored, so both an immediate response and any later one replace
				// the image.
				imageView.setImageBitmap(Utils.toRoundBitmap(
								response.getBitmap(), 0f));
		}

	}

}
