/*
 * Fills leaderboard rows from the own-rank user of each RankDataSet: a rounded avatar, a credit
 * badge, the nickname, a rank number and, for role 1 users, a room number. The rank number is
 * derived from the position, starting at 4. A tap first records a Tracker click event carrying
 * rankType and subtype. Role 2 then opens CardActivity for the user, after a login check, and role
 * 1 enters the user's room through RoomLauncher. setData swaps the backing list and redraws it.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;

import java.util.List;

public class AnchorRankAdapter extends BaseAdapter {

	ImageLoader imageLoader;
	LayoutInflater inflater;
	private List<RankDataSet> rankList;
	private Activity activity;
	private int userId;
	private Typeface rankFont;
	/**
	 * subtype is only passed to the analytics events. rankType goes to those events too and also
	 * picks the badge loader.
	 */
	private int subtype;
	private int rankType = 0;

	public AnchorRankAdapter(Activity activity, List<RankDataSet> rankList,
			int rankType, int subtype) {
		this.activity = activity;
		this.rankList = rankList;
		imageLoader = ImageLoader.getInstance(activity);
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userId = PrefsUtils.loadLoginInfo(activity).getUserId();
		// Loaded once here and shared by every row, so binding a row does not reread the font
		// asset.
		rankFont = Typeface.createFromAsset(activity.getAssets(),
				"fonts/NewRankBoardRankNumberFont.ttf");
		this.rankType = rankType;
		this.subtype = subtype;
	}

	/**
	 * The list must not be null, because getCount calls size() on it directly.
	 */
	public void setData(List<RankDataSet> list) {
		this.rankList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rankList.size();
	}

	@Override
	public Object getItem(int position) {
		return rankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.anchorrankadapter_layout,
					null);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_anchor_rank_img);
			holder.ranking = (TextView) convertView
					.findViewById(R.id.iv_anchor_rank_ranking);
			holder.name = (TextView) convertView
					.findViewById(R.id.iv_anchor_rank_name);
			holder.level = (ImageView) convertView
					.findViewById(R.id.iv_anchor_rank_lev);
			holder.roomId = (TextView) convertView
					.findViewById(R.id.tv_anchor_room_id);
			holder.rankNum = (TextView) convertView
					.findViewById(R.id.tv_anchor_rank_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RankUserInfo user = rankList.get(position).getOwnRank();
		// Rows are recycled, so the ranking view's background and text are cleared each time. In
		// this list the rank is shown only through rankNum.
		holder.ranking.setBackgroundDrawable(null);
		holder.ranking.setText("");
		// The top three are shown elsewhere, so this list starts at rank 4
		holder.rankNum.setText((position + 4) + "");
		holder.rankNum.setTypeface(rankFont);
		holder.rankNum.setTextColor(Color.parseColor("#999999"));
		// The avatar goes through AvatarImageListener so the bitmap is rounded before it is shown.
		imageLoader.displayImage(user.getAvatar(), holder.avatar,
				new AvatarImageListener(holder.avatar));

		// When rankType is 30, the badge loads through ImageLoadListener with the extra arguments
		// 2, activity and 13. Every other type uses the plain displayImage overload.
		if (rankType == 30) {
			imageLoader.displayImage(user.getCreditUrl(), holder.level,
					new ImageLoadListener(holder.level, 2,
							activity, 13));
		} else {
			imageLoader.displayImage(user.getCreditUrl(), holder.level);
		}
		holder.name.setText(user.getNickname());
		// INVISIBLE keeps the room-number space for non-room users, so the text sits in the same
		// place in every row.
		if (user.getRoleType() == 1) {
			holder.roomId.setText("房间号： " + user.getRoomId());
			holder.roomId.setVisibility(View.VISIBLE);
		} else {
			holder.roomId.setVisibility(View.INVISIBLE);
		}
		// A new listener is attached on every bind and captures this row's user, so a recycled row
		// never opens the previous occupant's target. Roles other than 1 and 2 make the tap do
		// nothing.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (user.getRoleType() == 2) {
					// When needLogin returns true, the tap stops before any tracking or
					// navigation.
					if (LoginListDialogActivity.needLogin(activity)) {
						return;
					}
					Tracker.getInstance()
							.track(EventBuilder.create().withCategory("Ranking")
									.withPage("RankingList").withAction("User")
									.withType(EventType.Click)
									.withParam("rankTypeId", rankType)
									.withParam("subtype", subtype)
									.withParam("uid", user.getUid()).build());
					Intent intent = new Intent();
					intent.setClass(activity, CardActivity.class);
					Bundle b = new Bundle();
					// CardActivity receives the uid under the key "id".
					b.putInt("id", user.getUid());
					intent.putExtras(b);
					activity.startActivity(intent);
				} else if (user.getRoleType() == 1) {
					Tracker.getInstance()
							.track(EventBuilder.create().withCategory("Ranking")
									.withPage("RankingList").withAction("Room")
									.withType(EventType.Click)
									.withParam("rankTypeId", rankType)
									.withParam("subtype", subtype)
									.withParam("roomId", user.getRoomId())
									.build());
					// Room users are logged with their roomId instead of a uid, then the room is
					// entered directly with no login check.
					RoomLauncher.enterPullStreamRoom(activity,
							user.getRoomId());
				}
			}
		});
		return convertView;
	}

	/**
	 * Same as the round-avatar listener in PkRankListAdapter: errors are ignored, loaded bitmaps
	 * are rounded.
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
		public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
			// The loaded bitmap is passed through Utils.toRoundBitmap before it replaces the
			// view's image.
			Bitmap bitmap = imageContainer.getBitmap();
			bitmap = Utils.toRoundBitmap(bitmap, 0.0F);
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Cached as the row's tag, so recycled rows reuse these lookups.
	 */
	private class ViewHolder {
		ImageView avatar;
		TextView ranking;
		TextView name;
		ImageView level;
		TextView roomId;
		TextView rankNum;
	}

}
