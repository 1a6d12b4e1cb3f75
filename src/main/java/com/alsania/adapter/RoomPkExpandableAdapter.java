/*
 * Shows PK records as an expandable list. Each RoomPkHeadBean is a group row with the anchor's
 * avatar, level, date, PK type, time and result, and its RoomPkBodyBean list supplies the ranked
 * child rows. setData swaps the list and triggers a refresh; group and child lookups index into
 * whichever list is current. Both row kinds reuse inflated views through holders, so the views
 * that change per record are reset on each bind. One typeface, loaded from assets in the
 * constructor, is shared by the rank numbers and the time text.
 */
package com.alsania.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.show.bean.RoomPkBodyBean;
import com.alsania.show.bean.RoomPkHeadBean;
import com.alsania.utils.Utils;

import java.util.ArrayList;

public class RoomPkExpandableAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	private ArrayList<RoomPkHeadBean> roomPkHeads;
	private Typeface typeface;

	/**
	 * The list is kept by reference. The inflater, the shared image loader and the asset typeface
	 * are obtained once here and reused for every row.
	 */
	public RoomPkExpandableAdapter(Context context, ArrayList<RoomPkHeadBean> roomPkHeads) {
		this.mContext = context;
		this.roomPkHeads = roomPkHeads;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance(context);
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/BookAntiquaBoldItalic.TTF");
	}

	/**
	 * Replaces the reference and notifies the list, which then re-reads the group and child counts
	 * and rebinds visible rows.
	 */
	public void setData(ArrayList<RoomPkHeadBean> roomPkHeads) {
		this.roomPkHeads = roomPkHeads;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return roomPkHeads.get(groupPosition).getRoomPkBodyList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		RoomPkChildViewHolder holder;
		if (convertView == null) {
			holder = new RoomPkChildViewHolder();
			convertView = inflater.inflate(R.layout.room_pk_body_layout, null);

			holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.ll_pk_body_title);
			holder.rankNumText = (TextView) convertView.findViewById(R.id.pk_body_rank_num);
			holder.rankFlagIcon = (ImageView) convertView.findViewById(R.id.iv_fg);
			holder.rankIcon = (ImageView) convertView.findViewById(R.id.pk_body_rank);

			holder.nicknameText = (TextView) convertView.findViewById(R.id.pk_body_name);
			holder.contributionText = (TextView) convertView.findViewById(R.id.pk_body_contribution);
			holder.awardText = (TextView) convertView.findViewById(R.id.pk_body_award);

			convertView.setTag(holder);
		} else {
			holder = (RoomPkChildViewHolder) convertView.getTag();
		}

		RoomPkBodyBean pkBody = roomPkHeads.get(groupPosition).getRoomPkBodyList().get(childPosition);
		// Resets the three rank views first so a recycled row does not keep icons from an earlier
		// child; each branch below then turns on only what it needs.
		holder.rankFlagIcon.setVisibility(View.GONE);
		holder.rankIcon.setVisibility(View.GONE);
		holder.rankNumText.setVisibility(View.GONE);

		// The displayed rank is childPosition + 1. Child 0 shows the title layout and the top-rank
		// icon instead of a number, children 1 and 2 show red "2" and "3", and later children show
		// grey numbers.
		if (childPosition == 0) {
			holder.rankNumText.setVisibility(View.GONE);
			holder.titleLayout.setVisibility(View.VISIBLE);
			holder.rankIcon.setImageResource(R.drawable.rank_top);
			holder.rankFlagIcon.setVisibility(View.VISIBLE);
			holder.rankIcon.setVisibility(View.VISIBLE);
		} else if (childPosition == 1 || childPosition == 2) {
			holder.titleLayout.setVisibility(View.GONE);
			holder.rankIcon.setVisibility(View.GONE);
			holder.rankNumText.setVisibility(View.VISIBLE);
			holder.rankNumText.setText("" + (childPosition + 1));
			holder.rankNumText.setTextColor(
					Color.parseColor("#ff5245"));
			holder.rankNumText.setText(String.valueOf(childPosition + 1));
			holder.rankNumText.setTypeface(typeface);

		} else {
			holder.titleLayout.setVisibility(View.GONE);
			holder.rankIcon.setVisibility(View.GONE);
			holder.rankNumText.setVisibility(View.VISIBLE);
			holder.rankNumText.setText("" + (childPosition + 1));
			holder.rankNumText.setTextColor(Color.parseColor("#999999"));
			holder.rankNumText.setText(String.valueOf(childPosition + 1));
			holder.rankNumText.setTypeface(typeface);
		}

		// Money and extra points become text by string concatenation.
		holder.nicknameText.setText(pkBody.getNickname());
		holder.contributionText.setText(pkBody.getMoney() + "");
		holder.awardText.setText(pkBody.getExtraPoints() + "");
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// An empty body list gives zero children; getGroupView then hides the expand arrow for
		// that group.
		return roomPkHeads.get(groupPosition).getRoomPkBodyList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return roomPkHeads.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return roomPkHeads.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		RoomPkGroupViewHolder holder;
		if (convertView == null) {
			holder = new RoomPkGroupViewHolder();
			convertView = inflater.inflate(R.layout.room_pk_head_layout, null);

			holder.lastTypeIcon = (ImageView) convertView.findViewById(R.id.iv_pk_head_type_last);
			holder.datelineText = (TextView) convertView.findViewById(R.id.tv_pk_head_dateline);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_pk_head_time);
			holder.anchorNicknameText = (TextView) convertView.findViewById(R.id.tv_anchour_nickname);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_pk_head_type);
			holder.winIcon = (ImageView) convertView.findViewById(R.id.iv_pk_win);
			holder.anchorAvatar = (ImageView) convertView.findViewById(R.id.iv_anchor_avater);
			holder.anchorLevel = (ImageView) convertView.findViewById(R.id.iv_anchor_level);
			holder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_arrow);
			// The time text typeface and red color are the same for every group, so they are set
			// only when the view is first inflated.
			holder.timeText.setTypeface(typeface);
			holder.timeText.setTextColor(Color.parseColor("#ff5245"));
			convertView.setTag(holder);
		} else {
			holder = (RoomPkGroupViewHolder) convertView.getTag();
		}

		RoomPkHeadBean roomPkHead = roomPkHeads.get(groupPosition);

		// The arrow appears only when there are children to expand, and its drawable follows the
		// expanded state.
		if (roomPkHead.getRoomPkBodyList().size() > 0) {
			holder.arrowIcon.setVisibility(View.VISIBLE);
		} else {
			holder.arrowIcon.setVisibility(View.GONE);
		}
		if (isExpanded) {
			holder.arrowIcon.setBackgroundResource(R.drawable.room_pk_record_arrow_up);
		} else {
			holder.arrowIcon.setBackgroundResource(R.drawable.room_pk_record_arrow_dowm);
		}

		// The avatar is rounded by the listener when it loads, while the level image is shown as
		// loaded.
		imageLoader.displayImage(roomPkHead.getAvatar(), holder.anchorAvatar, new ImageBitmapListener(holder.anchorAvatar));
		imageLoader.displayImage(roomPkHead.getLevelDef(), holder.anchorLevel);

		holder.datelineText.setText(roomPkHead.getDatelineStr());
		holder.anchorNicknameText.setText(roomPkHead.getNickname());

		// Only pkType 1 sets the type icons and time text. Any other type clears them so the
		// recycled view does not show the previous record.
		if (roomPkHead.getPkType() == 1 && roomPkHead.getGlobalPk() == 0) {
			if (roomPkHead.getMatchGame() == 1) {
				holder.typeIcon.setBackgroundResource(R.drawable.iv_pk_record_match);
			} else {
				holder.typeIcon.setBackgroundResource(R.drawable.iv_pk_record_limit);
			}
			holder.lastTypeIcon.setBackgroundResource(R.drawable.iv_pk_record_limit_last);
			holder.timeText.setText(roomPkHead.getTime() + "");
		} else if (roomPkHead.getPkType() == 1 && roomPkHead.getGlobalPk() == 1) {
			holder.typeIcon.setBackgroundResource(R.drawable.iv_pk_record_gold);
			holder.lastTypeIcon.setBackgroundResource(R.drawable.iv_pk_record_limit_last);
			holder.timeText.setText(roomPkHead.getTime() + "");
		} else {
			holder.typeIcon.setBackgroundResource(0);
			holder.lastTypeIcon.setBackgroundResource(0);
			holder.timeText.setText("");
		}

		// Only a win value of 2 shows the success icon; any other value shows the fail icon.
		if (roomPkHead.getWin() == 2) {
			holder.winIcon.setBackgroundResource(R.drawable.iv_pk_record_success);
		} else {
			holder.winIcon.setBackgroundResource(R.drawable.iv_pk_record_fail);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Holder for the group row's views, stored in the row's tag.
	 */
	private class RoomPkGroupViewHolder {
		ImageView lastTypeIcon;
		TextView datelineText;
		ImageView typeIcon;
		TextView timeText;
		ImageView winIcon;
		TextView anchorNicknameText;
		ImageView anchorAvatar;
		ImageView anchorLevel;
		ImageView arrowIcon;
	}

	/**
	 * Holder for a ranked child row's views.
	 */
	private class RoomPkChildViewHolder {
		LinearLayout titleLayout;
		TextView rankNumText;
		ImageView rankFlagIcon;
		ImageView rankIcon;

		TextView nicknameText;
		TextView contributionText;
		TextView awardText;
	}

	/**
	 * When the image arrives, the listener rounds the bitmap with Utils.toRoundBitmap and puts it
	 * into the given view. Errors are ignored, so the view keeps whatever image it already had.
	 */
	private class ImageBitmapListener implements ImageLoader.ImageListener {
		private ImageView imageView;

		public ImageBitmapListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onErrorResponse(VolleyError arg0) {
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
			imageView.setImageBitmap(Utils.toRoundBitmap(response.getBitmap(), 0));
		}
	}
}
