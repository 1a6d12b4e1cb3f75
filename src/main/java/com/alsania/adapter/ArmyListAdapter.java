/*
 * Shows an army ranking in a ListView. Row 0 is a header holding the top three entries (second on
 * the left, first in the center, third on the right), and every later row shows one entry, with
 * row p reading list index p + 2. rankType chooses between army mode (0, 1) and anchor/room mode
 * (2, 3). The mode decides the layouts, the fields shown and what a tap does: room modes open a
 * room through RoomLauncher, and army modes open TeamPersonActivity with the army id and name.
 * Every tap first sends an analytics event through reportClick. updateData changes the list and
 * the mode together.
 */
package com.alsania.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.show.bean.ArmyListBean;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.view.ArmyBadgeView;

import java.util.ArrayList;

/**
 * 军团排行榜适配类
 */
public class ArmyListAdapter extends BaseAdapter {

	/**
	 * Indices 0 to 2 fill the header and index 3 onward fills the later rows.
	 */
	private ArrayList<ArmyListBean> armyList = null;
	private Context context;
	/**
	 * Click listeners read this field when the tap happens, not when the row is bound, so after
	 * updateData a tap follows the new mode.
	 */
	private int rankType;
// 0 日榜  1总榜  2本周  3上周
	public ArmyListAdapter(Context context, ArrayList<ArmyListBean> armyList, int rankType) {
		this.context = context;
		this.armyList = armyList;
		this.rankType = rankType;
	}

	/**
	 * Maps rankType to a type label and an action key. Modes 0 and 1 report action "Army" with
	 * param "army"; modes 2 and 3 report "Room" with "roomId". Any other value sends empty
	 * strings. The caller decides whether the id is an army id or a room id.
	 */
	private void reportClick(int armyId) {
		String type = "";
		String key = "";
		String param = "";
		if(rankType == 0){
			type = "Daily";
			key = "Army";
			param = "army";
		}else if(rankType == 1){
			type = "Total";
			key = "Army";
			param = "army";
		}else if(rankType == 2){
			type = "ThisWeek";
			key = "Room";
			param = "roomId";
		}else if(rankType == 3){
			type = "LastWeek";
			key = "Room";
			param = "roomId";
		}

		Tracker.getInstance().track(EventBuilder.create()
				.withCategory("Army")
				.withPage("ArmyRankList")
				.withAction(key)
				.withType(EventType.Click)
				.withParam(param, armyId)
				.withParam("type", type)
				.build());
	}

	/**
	 * Both values change before the notify, so the rebind sees the new mode and the new list
	 * together.
	 */
	public void updateData(ArrayList<ArmyListBean> armyList,int rankType) {
		this.armyList = armyList;
		this.rankType = rankType;
		notifyDataSetChanged();
	}

	/**
	 * Example: 5 entries give 3 rows, the header plus indices 3 and 4. Any list shorter than 4
	 * gives only the header row, since 3 - 2 = 1 as well.
	 */
	@Override
	public int getCount() {
		// 前三名合并在第一行显示
		return armyList.size() < 3 ? 1 : armyList.size() - 2;
	}

	@Override
	public Object getItem(int position) {
		if (armyList != null) {
			return armyList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Three row kinds, header, army row and week row, so ListView only hands back a recycled view
	 * of the same kind.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * Example: with rankType 3, position 4 gives type 2. With rankType 0 it gives type 1, and
	 * position 0 always gives the header type 0.
	 */
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : ((rankType == 2 || rankType == 3) ? 2 : 1);
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The header is bound in full on every call: for each of the three slots it either sets
		// the listener, badge, icon, name and contribution, or clears them.
		if (getItemViewType(position) == 0) {
			// 第一排
			final ArmyListViewHolder holder;
			if (convertView == null) {
				holder = new ArmyListViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.army_header_view, parent, false);
				holder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.rl_cheats);

				holder.leftIcon = (ImageView) convertView
						.findViewById(R.id.imageView_army_listview_first_icon_left);// 左图标
				holder.centerIcon = (ImageView) convertView
						.findViewById(R.id.imageView_army_listview_first_icon_center);// 中图标
				holder.rightIcon = (ImageView) convertView
						.findViewById(R.id.imageView_army_listview_first_icon_right);// 右图标

				holder.leftName = (TextView) convertView
						.findViewById(R.id.textView_army_listview_first_name_left);// 左名称
				holder.rightName = (TextView) convertView
						.findViewById(R.id.textView_army_listview_first_name_right);// 右名称
				holder.centerName = (TextView) convertView
						.findViewById(R.id.textView_army_listview_first_name_center);// 中名称

				holder.leftContribution = (TextView) convertView
						.findViewById(R.id.textView_army_listview_first_left_contribution);// 左贡献
				holder.rightContribution = (TextView) convertView
						.findViewById(R.id.textView_army_listview_first_right_contribution);// 右贡献
				holder.centerContribution = (TextView) convertView
						.findViewById(R.id.textView_army_listview_first_center_contribution);// 中贡献

				holder.secondLayout = (RelativeLayout) convertView
						.findViewById(R.id.layout_item_army_listvie_first_second);// 第二名
				holder.firstLayout = (RelativeLayout) convertView
						.findViewById(R.id.layout_item_army_listvie_first_first);// 第一名
				holder.thirdLayout = (RelativeLayout) convertView
						.findViewById(R.id.layout_item_army_listvie_first_third);// 第三名

				holder.leftBadge = (ArmyBadgeView)convertView
						.findViewById(R.id.layout_army_badge_left);
				holder.centerBadge = (ArmyBadgeView)convertView
						.findViewById(R.id.layout_army_badge_center);
				holder.rightBadge = (ArmyBadgeView)convertView
						.findViewById(R.id.layout_army_badge_right);

				// Placeholder icons are set when the header is first inflated; on a recycled
				// header an empty slot is reset below.
				ImageLoaderHelper.loadResImageNoCache(context, R.drawable.icon_default,holder.leftIcon);
				ImageLoaderHelper.loadResImageNoCache(context, R.drawable.icon_default,holder.centerIcon);
				ImageLoaderHelper.loadResImageNoCache(context, R.drawable.icon_default,holder.rightIcon);
				convertView.setTag(holder);
			} else {
				holder = (ArmyListViewHolder) convertView.getTag();
			}
			// The listener is set again on every bind and opens HtmlDisplayActivity with title and
			// url extras.
			holder.headerLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view){
					Intent intent = new Intent(context,HtmlDisplayActivity.class);
					intent.putExtra("title","军团秘籍");
					intent.putExtra("url","https://www.showhost.example/static/help/army_instructionsapp.html");
					context.startActivity(intent);
				}
			});
			// 添加数据
			if (armyList.size() > 0) {
				final ArmyListBean first = armyList.get(0);
				// 第一名徽章
				holder.centerBadge.setVisibility(View.VISIBLE);
				holder.centerBadge.setBadge(first.getArmyLevel(), first.getArmyName(), first.getBadgeUrl());
				// 第一名点击
				holder.firstLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The mode is checked at click time, while `first` is the bean captured
						// when the header was bound.
						if(rankType == 2 || rankType == 3){
							reportClick(first.getRoomId());
							RoomLauncher.enterPullStreamRoom(context, first.getRoomId());
						}else {
							reportClick(first.getId());
							Intent intent = new Intent(context, TeamPersonActivity.class);
							intent.putExtra("jid", first.getId());
							intent.putExtra("name", first.getArmyName());
							context.startActivity(intent);
						}
					}
				});

				// Room modes show the anchor avatar, the nickname and the army_contribute format;
				// army modes show the army icon, the army name and the army_contribute_head
				// format.
				if(rankType == 2 || rankType == 3){
					ImageLoaderHelper.loadImageCircleSized(context, first.getAnchorUrl(),0,R.drawable.icon_default, holder.centerIcon);
					holder.centerContribution.setText(String.format(context.getString(R.string.army_contribute), first.getConValue()));
					holder.centerName.setText(first.getNickName());
				}else{
					// The first-place icon is loaded with the application context; the other slots
					// use the adapter's context.
					ImageLoaderHelper.loadImageCircleSized(ShowSelfApp.getAppContext(), first.getArmyIconUrl(), 0,
							R.drawable.icon_default, holder.centerIcon);

					holder.centerName.setText(first.getArmyName());
					holder.centerContribution
							.setText(String.format(context.getString(R.string.army_contribute_head), first.getConValue()));
				}
			} else {
				clearSlot(holder.centerBadge, holder.firstLayout, holder.centerIcon, holder.centerName, holder.centerContribution);
			}

			// A null entry means the list is too short for that slot. For example, with 2 entries
			// `third` stays null and the right slot is cleared.
			ArmyListBean second = null;
			ArmyListBean third = null;

			if (armyList.size() > 1) {
				second = armyList.get(1);
			}
			if (armyList.size() > 2) {
				third = armyList.get(2);
			}

			// 第二名
			if (null != second) {
				holder.leftBadge.setVisibility(View.VISIBLE);
				holder.leftBadge.setBadge(second.getArmyLevel(), second.getArmyName(),
						second.getBadgeUrl());
				// These values are copied into finals so the listener uses the entry that was
				// bound, even if the list changes later.
				final int jid_second = second.getId();
				final String name_second = second.getArmyName();
				final int roomId_second = second.getRoomId();
				holder.secondLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(rankType == 2 || rankType == 3){
							reportClick(roomId_second);
							RoomLauncher.enterPullStreamRoom(context, roomId_second);
						}else{
							reportClick(jid_second);
							Intent intent = new Intent(context, TeamPersonActivity.class);
							intent.putExtra("jid", jid_second);
							intent.putExtra("name", name_second);
							context.startActivity(intent);
						}
					}
				});

				if(rankType == 2 || rankType == 3){
					ImageLoaderHelper.loadImageCircleSized(context, second.getAnchorUrl(),0,R.drawable.icon_default, holder.leftIcon);
					holder.leftName.setText(second.getNickName());
					holder.leftContribution.setText(String.format(context.getString(R.string.army_contribute), second.getConValue()));
				}else {
					ImageLoaderHelper.loadImageCircleSized(context, second.getArmyIconUrl(),0,R.drawable.icon_default,
							holder.leftIcon);
					holder.leftName.setText(second.getArmyName());
					holder.leftContribution
							.setText(String.format(context.getString(R.string.army_contribute_head), second.getConValue()));
				}
			} else {
				clearSlot(holder.leftBadge, holder.secondLayout, holder.leftIcon, holder.leftName, holder.leftContribution);
			}

			// 第三名
			if (null != third) {
				holder.rightBadge.setVisibility(View.VISIBLE);
				holder.rightBadge
						.setBadge(third.getArmyLevel(), third.getArmyName(),third.getBadgeUrl());
				final int jid_three = third.getId();
				final String name_three = third.getArmyName();
				final int roomId_three = third.getRoomId();
				holder.thirdLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(rankType == 2 || rankType == 3){
							reportClick(roomId_three);
							RoomLauncher.enterPullStreamRoom(context, roomId_three);
						}else {
							reportClick(jid_three);
							Intent intent = new Intent(context, TeamPersonActivity.class);
							intent.putExtra("jid", jid_three);
							intent.putExtra("name", name_three);
							context.startActivity(intent);
						}
					}
				});

				if(rankType == 2 || rankType == 3){
					ImageLoaderHelper.loadImageCircleSized(context, third.getAnchorUrl(),0,R.drawable.icon_default, holder.rightIcon);
					holder.rightName.setText(third.getNickName());
					holder.rightContribution.setText(String.format(context.getString(R.string.army_contribute), third.getConValue()));
				}else {
					ImageLoaderHelper.loadImageCircleSized(context, third.getArmyIconUrl(),0,R.drawable.icon_default, holder.rightIcon);
					holder.rightName.setText(third.getArmyName());
					holder.rightContribution
							.setText(String.format(context.getString(R.string.army_contribute_head), third.getConValue()));
				}
			} else {
				clearSlot(holder.rightBadge, holder.thirdLayout, holder.rightIcon, holder.rightName, holder.rightContribution);
			}

		} else {
			// 第二排
			ArmyListViewHolder holder;
			// Later rows exist only when the list has more than 3 entries, because getCount
			// returns 1 otherwise. The size check therefore holds whenever this branch inflates a
			// row.
			if (convertView == null) {
				holder = new ArmyListViewHolder();
				if (armyList.size() > 3) {

					// The inflated layout depends on rankType, and each layout has its own view
					// type, so a recycled view always matches the current mode.
					if(rankType == 2 || rankType == 3){
                        // The two layouts use different ids for the name, badge and contribution
                        // views, so the holder fields are filled from whichever layout was
                        // inflated.
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_army_listview2, parent, false);
                        convertView.findViewById(R.id.rl_item_army_girl).setVisibility(View.VISIBLE);
                        holder.contributionView = (TextView) convertView.findViewById(R.id.textView_item_army_listview_contribution);
                        holder.armyNameView = (TextView) convertView.findViewById(R.id.textView_item_army_listview_armyname);
						holder.armyBadge = (ArmyBadgeView) convertView.findViewById(R.id.layout_army_badge);
                    }else {
                        convertView = LayoutInflater.from(context).inflate(R.layout.item_army_listview, parent, false);
                        convertView.findViewById(R.id.rl_item_army).setVisibility(View.VISIBLE);
                        holder.armyNameView = (TextView) convertView.findViewById(R.id.textView_item_army_listview_armyname_army);
						holder.armyBadge = (ArmyBadgeView) convertView.findViewById(R.id.layout_army_badge_army);
                        holder.contributionView = (TextView) convertView.findViewById(R.id.textView_item_army_listview_contribution_army);
                    }

					// The background, icon and rank views share the same ids in both layouts.
					holder.itemBackground = (RelativeLayout) convertView
							.findViewById(R.id.rl_army_bg);
					holder.itemIcon = (ImageView) convertView
							.findViewById(R.id.imageView_item_army_listview);
					holder.rankText = (TextView) convertView
							.findViewById(R.id.textView_item_army_listview_left);
					convertView.setTag(holder);
				}
			} else {
				holder = (ArmyListViewHolder) convertView.getTag();
			}
			// 背景
			if (armyList.size() > 3) {
				// Position 1, which is list index 3, gets the rounded background; every later row
				// gets the square one.
				if (position == 1) {
					holder.itemBackground.setBackgroundDrawable(ShowSelfApp
							.getAppContext().getResources()
							.getDrawable(R.drawable.army_item_round));
				} else {
					holder.itemBackground.setBackgroundDrawable(ShowSelfApp
							.getAppContext().getResources()
							.getDrawable(R.drawable.army_item_square));
				}
				// 数据
				ArmyListBean item = armyList.get(position + 2);
				// The rank text comes from the bean's own rank field, not from the row position.
				holder.rankText.setText(armyList.get(position + 2).getRank()
						+ "");
				holder.armyBadge.setBadge(item.getArmyLevel(),item.getArmyName(),item.getBadgeUrl());
				if(rankType == 2 || rankType == 3){
					holder.armyNameView.setText(item.getNickName());
					ImageLoaderHelper.loadImageCircleSized(context, item.getAnchorUrl(),0,R.drawable.icon_default,
							holder.itemIcon);
					// The contribution prefix is a literal and differs by mode.
					holder.contributionView.setText("贡献：" + item.getConValue());
				}else{
					holder.armyNameView.setText(item.getArmyName());
					ImageLoaderHelper.loadImageCircleSized(context, item.getArmyIconUrl(),0,R.drawable.icon_default,
							holder.itemIcon);
					holder.contributionView.setText("战力值：" + item.getConValue());
				}

				// The listener is replaced on each bind. On a tap it reads armyList at position +
				// 2, so it uses whatever list the adapter holds at that moment.
				if (convertView != null)
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(rankType == 2 || rankType == 3){
								reportClick(armyList.get(position + 2).getRoomId());
								RoomLauncher.enterPullStreamRoom(context, armyList.get(position + 2).getRoomId());
							}else{
								reportClick(armyList.get(position + 2).getId());
								Intent intent = new Intent(context,
										TeamPersonActivity.class);
								intent.putExtra("jid", armyList.get(position + 2).getId());
								intent.putExtra("name", armyList.get(position + 2).getArmyName());
								context.startActivity(intent);
							}
						}
					});
			}
		}
		return convertView;
	}

	/** Empties a header slot that has no entry, so a recycled header keeps no previous badge, icon, name or listener. */
	private void clearSlot(ArmyBadgeView badge, View layout, ImageView icon, TextView name, TextView contribution) {
		// INVISIBLE, not GONE, keeps the badge's space, so the other slots do not shift.
		badge.setVisibility(View.INVISIBLE);
		layout.setOnClickListener(null);
		ImageLoaderHelper.loadResImageNoCache(context, R.drawable.icon_default, icon);
		name.setText("");
		contribution.setText("");
	}

	/**
	 * One holder class serves both row kinds; a header holder leaves the later-row fields null,
	 * and a later-row holder leaves the header fields null.
	 */
	class ArmyListViewHolder {
		/**
		 * 第一排view
		 */
		private ImageView centerIcon;
		private ImageView leftIcon;
		private ImageView rightIcon;

		private TextView centerName;
		private TextView leftName;
		private TextView rightName;

		private TextView centerContribution;
		private TextView leftContribution;
		private TextView rightContribution;

		private RelativeLayout firstLayout;
		private RelativeLayout secondLayout;
		private RelativeLayout thirdLayout;

		private RelativeLayout headerLayout;

		private ArmyBadgeView leftBadge;
		private ArmyBadgeView centerBadge;
		private ArmyBadgeView rightBadge;
		/**
		 * 第二排view
		 */
		private TextView armyNameView;
		private TextView contributionView;
		private ImageView itemIcon;
		private TextView rankText;
		private RelativeLayout itemBackground;
		private ArmyBadgeView armyBadge;

	}

}
