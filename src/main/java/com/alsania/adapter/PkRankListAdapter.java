/*
 * Shows the lower part of a PK ranking. Each row reads the RankUserInfo inside a RankDataSet and
 * shows the rank number position + 4 in a custom font, an avatar rounded by AvatarImageListener, a
 * level image, the nickname, and a label with the rank value. Views are looked up once per
 * inflated row and kept in a ViewHolder on the view's tag. A tap branches on the user's role and
 * logs a tracking event carrying rankType and subtype before opening a card or entering a room.
 * setData swaps the whole list and redraws.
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

/**
 * Ranking list for rank 4 onward; the value label depends on displayMode and a row tap opens a
 * user card or a room depending on role.
 */
public class PkRankListAdapter extends BaseAdapter {

	/**
	 * Shared instance from ImageLoader.getInstance, used for both the avatar and the level image.
	 */
	ImageLoader imageLoader;
	LayoutInflater inflater;
	private List<RankDataSet> rankList;
	private Activity activity;
	private int userId;
	private Typeface rankFont;
	/**
	 * Sent along with rankType on every click event.
	 */
	private int subtype;
	/**
	 * 0, 1 and 2 choose which label the rank value gets; other values leave the label from a
	 * recycled row.
	 */
	private int displayMode;
	/**
	 * Sent as rankTypeId in both click events.
	 */
	private int rankType = 0;

	public PkRankListAdapter(Activity activity, List<RankDataSet> rankList,
			int rankType, int subtype, int displayMode) {
		this.activity = activity;
		this.rankType = rankType;
		this.subtype = subtype;
		this.rankList = rankList;
		this.displayMode = displayMode;
		imageLoader = ImageLoader.getInstance(activity);
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Loaded once at construction; a later login change is not picked up by this adapter.
		userId = PrefsUtils.loadLoginInfo(activity).getUserId();
		// Created again for every new adapter instance.
		rankFont = Typeface.createFromAsset(activity.getAssets(),
				"fonts/NewRankBoardRankNumberFont.ttf");
	}

	/**
	 * Logged only for role-1 rows, just before the room is entered, with roomId naming the room.
	 */
	private void sendRoomClickStat(RankUserInfo user) {
		Tracker.getInstance()
				.track(EventBuilder.create().withCategory("Ranking")
						.withPage("RankingList").withAction("Room")
						.withType(EventType.Click)
						.withParam("rankTypeId", rankType)
						.withParam("subtype", subtype)
						.withParam("roomId", user.getRoomId()).build());
	}

	/**
	 * Logged only for role-2 rows once the login check has passed, with uid naming the user.
	 */
	private void sendUserClickStat(RankUserInfo user) {
		Tracker.getInstance()
				.track(EventBuilder.create().withCategory("Ranking")
						.withPage("RankingList").withAction("User")
						.withType(EventType.Click)
						.withParam("rankTypeId", rankType)
						.withParam("subtype", subtype)
						.withParam("uid", user.getUid()).build());
	}

	/**
	 * Keeps the caller's list reference rather than copying it.
	 */
	public void setData(List<RankDataSet> list) {
		this.rankList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// rankList must be non-null; unlike the card adapters this one does not guard against
		// null.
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
	public int getItemViewType(int position) {
		// Reports two view types while the base adapter still reports one view type, and both
		// types inflate the same layout.
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the root's XML layout params are not applied.
			convertView = inflater.inflate(R.layout.pkrankadapter_layout, null);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_anchor_rank_img);
			holder.ranking = (TextView) convertView
					.findViewById(R.id.iv_anchor_rank_ranking);
			holder.name = (TextView) convertView
					.findViewById(R.id.iv_anchor_rank_name);
			holder.level = (ImageView) convertView
					.findViewById(R.id.iv_anchor_rank_lev);
			holder.roomLeftId = (TextView) convertView
					.findViewById(R.id.tv_anchor_roomleft_id);
			holder.roomRightId = (TextView) convertView
					.findViewById(R.id.tv_anchor_roomright_id);
			holder.rankNum = (TextView) convertView
					.findViewById(R.id.tv_anchor_rank_num);
			// The else branch below depends on every recycled view having come through this path
			// and carrying a ViewHolder.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getOwnRank must give a non-null user for every entry, as every field below reads from
		// it.
		final RankUserInfo user = rankList.get(position).getOwnRank();
		// Cleared on every bind so a recycled row shows no leftover rank badge.
		holder.ranking.setBackgroundDrawable(null);
		holder.ranking.setText("");
		// The top three are shown elsewhere, so this list starts at rank 4
		holder.rankNum.setText((position + 4) + "");
		// For example, position 0 shows 4 and position 6 shows 10; the font and grey colour are
		// set again on every bind.
		holder.rankNum.setTypeface(rankFont);
		holder.rankNum.setTextColor(Color.parseColor("#999999"));
		// Each bind starts a new load with a listener holding this row's ImageView.
		imageLoader.displayImage(user.getAvatar(), holder.avatar,
				new AvatarImageListener(holder.avatar));
		imageLoader.displayImage(user.getCreditUrl(), holder.level,
				new ImageLoadListener(holder.level, 2, activity, 12));
		holder.name.setText(user.getNickname());
		// All three modes show the same getRankValue; only the left label changes.
		if (displayMode == 0) {
			holder.roomLeftId.setText("最高单场贡献值:");
			holder.roomRightId.setText(user.getRankValue() + "");
		} else if (displayMode == 1) {
			holder.roomLeftId.setText("本周胜场数:");
			holder.roomRightId.setText(user.getRankValue() + "");
		} else if (displayMode == 2) {
			holder.roomLeftId.setText("本周贡献值:");
			holder.roomRightId.setText(user.getRankValue() + "");
		}
		// Both label views are made visible on every bind, whatever displayMode is.
		holder.roomLeftId.setVisibility(View.VISIBLE);
		holder.roomRightId.setVisibility(View.VISIBLE);
		// A fresh listener is set on each bind so the row always acts on its current user.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Role 2 opens the user's card, role 1 enters the room; other roles do nothing.
				if (user.getRoleType() == 2) {
					// Returns without logging the click when the user must log in first.
					if (LoginListDialogActivity.needLogin(activity)) {
						return;
					}
					sendUserClickStat(user);
					Intent intent = new Intent();
					intent.setClass(activity, CardActivity.class);
					Bundle b = new Bundle();
					b.putInt("id", user.getUid());
					intent.putExtras(b);
					activity.startActivity(intent);
				} else if (user.getRoleType() == 1) {
					sendRoomClickStat(user);
					RoomLauncher.enterPullStreamRoom(activity,
							user.getRoomId());
				}
			}
		});
		return convertView;
	}

	/**
	 * Rounds the loaded avatar before showing it; errors are ignored and the placeholder stays.
	 */
	public class AvatarImageListener implements ImageLoader.ImageListener {

		/**
		 * The view the rounded bitmap is written into.
		 */
		private ImageView imageView;

		public AvatarImageListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onErrorResponse(VolleyError error) {

		}

		@Override
		public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
			// Volley may call this first with a null bitmap while the load runs, and it is passed
			// straight on to createRoundBitmap.
			Bitmap bitmap = imageContainer.getBitmap();
			bitmap = Utils.toRoundBitmap(bitmap, 0.0F);
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Caches the findViewById results for one row. getView only clears ranking and never fills it.
	 */
	private class ViewHolder {
		ImageView avatar;
		TextView ranking;
		TextView name;
		ImageView level;
		TextView roomLeftId;
		TextView roomRightId;
		TextView rankNum;
	}

}
