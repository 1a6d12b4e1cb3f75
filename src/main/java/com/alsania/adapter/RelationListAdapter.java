/*
 * Binds ShowDetailInfo friends into friend_list_cell rows whose buttons depend on listType. Type 5
 * shows the praise count, type 1 adds a show button for rows with a room, and types 2 to 4 show a
 * relation icon picked from getRelation. Clickable views carry their row in the R.id.arrow tag,
 * and most share one clickListener that switches on view id to open a card, a chat or a room, or
 * to send a visit action. In types 3 and 4 the relation button calls the fans or follow fragment
 * given to the matching constructor instead, and an optional OnFriendActionListener hears avatar
 * taps.
 */
package com.alsania.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.jumei.ui.R;
import com.alsania.domain.City;
import com.alsania.domain.ShowDetailInfo;
import com.alsania.provider.AreaProvider;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.fragments.FansFragment;
import com.alsania.ui.fragments.FollowFragment;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.ui.notificationbox.VisitorNotificationActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.Utils;
import com.alsania.utils.DateUtils;

import java.util.List;

/**
 * 好友列表适配器，内部类啊，点击事件啊，一次性都写上
 */

public class RelationListAdapter extends BaseAdapter {
	/**
	 * Held as BaseActivity so clickListener can start activities and check for
	 * VisitorNotificationActivity.
	 */
	private BaseActivity context;
	private List<ShowDetailInfo> friends;
	ImageLoader imageLoader;
	LayoutInflater inflater;
	/**
	 * In types 2 to 4, decides whether the action and message buttons are shown at all.
	 */
	private boolean showActions;
	/**
	 * Chooses the branch in getView. Values outside 1 to 5 bind the shared fields but leave the
	 * buttons' visibility as the recycled cell had it.
	 */
	private int listType;
	private FollowFragment followFragment;
	private FansFragment fansFragment;
	/**
	 * Optional; when null, an avatar tap only opens the card.
	 */
	private OnFriendActionListener actionListener;

	/**
	 * Takes no fragment, so in list types 3 and 4 the relation button does nothing when tapped.
	 */
	public RelationListAdapter(boolean showAction, BaseActivity context,
			List<ShowDetailInfo> friends, int listType) {
		this.showActions = showAction;
		this.context = context;
		this.friends = friends;
		this.listType = listType;
		imageLoader = ImageLoader.getInstance(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Only listType 3 reads the fans fragment; it is the target of the relation button there.
	 */
	public RelationListAdapter(boolean showAction, BaseActivity context,
			List<ShowDetailInfo> friends, int listType, FansFragment fans) {
		this.showActions = showAction;
		this.context = context;
		this.friends = friends;
		this.listType = listType;
		fansFragment = fans;
		imageLoader = ImageLoader.getInstance(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Only listType 4 reads the follow fragment; it is the target of the relation button there.
	 */
	public RelationListAdapter(boolean showAction, BaseActivity context,
			List<ShowDetailInfo> friends, int listType, FollowFragment follow) {
		this.showActions = showAction;
		this.context = context;
		this.friends = friends;
		this.listType = listType;
		followFragment = follow;
		imageLoader = ImageLoader.getInstance(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * clickListener reads this field when a tap happens, so it can be set or replaced at any time.
	 */
	public void setActionListener(OnFriendActionListener actionListener) {
		this.actionListener = actionListener;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return friends == null ? 0 : friends.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the ShowDetailInfo, so callers must read the row from
		// their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressWarnings("deprecation")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated with no parent, so layout params on the cell's root element are not
			// applied.
			convertView = inflater.inflate(R.layout.friend_list_cell, null);
			// The holder is an inner class, so it is created through this adapter instance.
			holder = this.new ViewHolder();
			holder.notificationIcon = (ImageView) convertView
					.findViewById(R.id.iv_friend_notification);
			holder.praiseText = (TextView) convertView
					.findViewById(R.id.tv_private_praise);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_friend_notification_name);
			holder.ageGenderText = (TextView) convertView
					.findViewById(R.id.tv_friend_notification_age_gender);
			holder.constellationText = (TextView) convertView
					.findViewById(R.id.tv_friend_notification_constellation);
			holder.introText = (TextView) convertView
					.findViewById(R.id.tv_friend_notification_intro);
			holder.datelineText = (TextView) convertView
					.findViewById(R.id.tv_friend_notification_dateline);
			holder.relationIcon = (ImageView) convertView
					.findViewById(R.id.iv_friend_notification_relation);
			holder.cityText = (TextView) convertView
					.findViewById(R.id.tv_friend_notification_city);
			holder.actionButton = (ImageView) convertView
					.findViewById(R.id.btn_action);
			holder.sexIcon = (ImageView) convertView
					.findViewById(R.id.iv_friend_notification_sex);
			holder.showButton = (Button) convertView
					.findViewById(R.id.btn_show);
			holder.messageButton = (ImageView) convertView
					.findViewById(R.id.iv_private_message);
			// The holder lives in the view's plain tag, and rows live in the keyed R.id.arrow tags
			// of child views, so the two never overwrite each other.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every view below is rewritten on each call because the cell may be recycled from another
		// row.
		final ShowDetailInfo item = friends.get(position);
		// 头像
		imageLoader.displayImage(item.getImageUrl(), holder.notificationIcon,
				new CellImageListener(holder.notificationIcon));
		// Click handlers read the row back from the R.id.arrow tag, so the tag must be set before
		// a click can reach them.
		holder.notificationIcon.setTag(R.id.arrow, item);
		// Through the shared listener, an avatar tap reaches the case that notifies actionListener
		// and opens the card.
		holder.notificationIcon.setOnClickListener(clickListener);

		// 名字
		holder.nameText.setText(item.getTitle());
		// 点赞的数量
		holder.praiseText.setText("赞" + item.getTotalPraiseNum() + "次");
		
		// 年龄
		java.util.Date birthDay = item.getBirthday();
		// The same birthday string feeds both the age text and the constellation text.
		holder.ageGenderText.setText(Utils.getAge(birthDay) + "岁");
		// 性别及图标图片的显示
		if (item.getMinCount() == 2) {
			// A getMinCount of 2 selects the woman icon; every other value, 0 included, falls to
			// the man icon.
			holder.sexIcon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_user_card_head_woman));
		} else {
			holder.sexIcon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon_user_card_head_man));
		}
		
		// 城市
		if (!TextUtils.isEmpty(item.getLocation())) {
			// Expects a "-"-separated string whose second part is an integer city id; a string
			// with no "-" or a non-numeric second part throws while binding.
			String[] location = item.getLocation().split("-");
			// For example, a location of "a-12" splits into two parts and looks up city id 12.
			City city = AreaProvider.getCity(Integer.parseInt(location[1]));
			holder.cityText.setText(city.getName());
		} else {
			// Cleared so a recycled cell does not keep the previous row's city.
			holder.cityText.setText("");
		}
		// 星座
		holder.constellationText.setText(Utils.getConstellation(birthDay) + "座");
		// 日期
		holder.datelineText.setText(DateUtils.formatDate(item.getDateline()));
		
		// intro
		holder.introText.setText(item.getIntro());
		
		// Tagged on every bind, even in type 5 where the button is then hidden.
		holder.messageButton.setTag(R.id.arrow, item);
		holder.messageButton.setOnClickListener(clickListener);

		// Type 5 returns through the final return below, while every other branch returns on its
		// own.
		if (listType == 5) {
			// Type 5 hides every button and shows only the praise count; the action button keeps
			// whatever icon and listener a previous bind gave it.
			holder.praiseText.setVisibility(View.VISIBLE);
			holder.showButton.setVisibility(View.GONE);
			holder.actionButton.setVisibility(View.GONE);
			holder.messageButton.setVisibility(View.GONE);
		} else if (listType == 1) {
			holder.praiseText.setVisibility(View.GONE);
			holder.messageButton.setVisibility(View.VISIBLE);
			holder.showButton.setVisibility(View.GONE);
			// The show button is visible only when the row has a non-zero room id; it is hidden
			// first so a recycled cell does not keep it.
			if (item.getRoomId() != 0) {
				holder.showButton.setVisibility(View.VISIBLE);
				holder.showButton.setTag(R.id.arrow, item);
				// Only rows with a room get the tag and listener, and clickListener then enters
				// that room.
				holder.showButton.setOnClickListener(clickListener);
			}
			return convertView;
		} else if (listType == 2) {
			holder.messageButton.setVisibility(View.VISIBLE);
			holder.praiseText.setVisibility(View.GONE);
			holder.showButton.setVisibility(View.GONE);
			// Relations 0 and 1 get the add icon and are the only ones routed to the shared click
			// listener; 2 and 3 only change the icon and are made non-clickable.
			if (item.getRelation() == 0 || item.getRelation() == 1) {
				// btn_action routed to the shared listener only sends a visit action when the host
				// is VisitorNotificationActivity.
				holder.actionButton.setTag(R.id.arrow, item);
				holder.actionButton.setOnClickListener(clickListener);
				holder.actionButton.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.icon_relation_add));
				holder.actionButton.setClickable(true);

			} else if (item.getRelation() == 2) {
				holder.actionButton.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.icon_relation_added));
				holder.actionButton.setClickable(false);

			} else if (item.getRelation() == 3) {
				holder.actionButton.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.icon_relation_each));
				holder.actionButton.setClickable(false);
			}
			// Setting visibility after the branch means showActions overrides the message button
			// being made visible above.
			if (showActions) {
				holder.actionButton.setVisibility(View.VISIBLE);
				holder.messageButton.setVisibility(View.VISIBLE);
			} else {
				holder.actionButton.setVisibility(View.GONE);
				holder.messageButton.setVisibility(View.GONE);
			}
			return convertView;
		} else if (listType == 3) {
			holder.praiseText.setVisibility(View.GONE);
			holder.messageButton.setVisibility(View.VISIBLE);
			holder.showButton.setVisibility(View.GONE);
			// Unlike type 2, clickability is not reset here, and the listener below is attached
			// whatever the relation is.
			if (item.getRelation() == 0 || item.getRelation() == 1) {
				// The tag is set only for relations 0 and 1; the fragment callback below uses the
				// captured item rather than the tag.
				holder.actionButton.setTag(R.id.arrow, item);
				holder.actionButton.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.icon_relation_add));
			} else if (item.getRelation() == 2) {
				holder.actionButton.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.icon_relation_added));
			} else if (item.getRelation() == 3) {
				holder.actionButton.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.icon_relation_each));
			}
			if (showActions) {
				holder.actionButton.setVisibility(View.VISIBLE);
				holder.messageButton.setVisibility(View.VISIBLE);
				// Replaces any listener a type-2 bind left on this cell, so the shared
				// clickListener is not used for this button here.
				holder.actionButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (fansFragment != null) {
							// Op 1 is sent for relation 0 or 1 and op 2 for anything else. The
							// relation is read at click time, not at bind time.
							int op = (item.getRelation() == 0 || item
									.getRelation() == 1) ? 1 : 2;
							// position is captured when the row is bound, so the fragment receives
							// the index the row had then.
							fansFragment.requestFollowToggle(op, item.getMediaType(),
									position);
						}
					}
				});
			} else {
				holder.actionButton.setVisibility(View.GONE);
				holder.messageButton.setVisibility(View.GONE);
			}
			return convertView;
		} else if (listType == 4) {
			// Same flow as type 3, with followFragment as the target of the relation button.
			holder.praiseText.setVisibility(View.GONE);
			holder.messageButton.setVisibility(View.VISIBLE);
			holder.showButton.setVisibility(View.GONE);
			if (item.getRelation() == 0 || item.getRelation() == 1) {
				holder.actionButton.setTag(R.id.arrow, item);
				holder.actionButton.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.icon_relation_add));
			} else if (item.getRelation() == 2) {
				holder.actionButton.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.icon_relation_added));
			} else if (item.getRelation() == 3) {
				holder.actionButton.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.icon_relation_each));
			}
			if (showActions) {
				holder.actionButton.setVisibility(View.VISIBLE);
				holder.messageButton.setVisibility(View.VISIBLE);
				holder.actionButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (followFragment != null) {
							// As in type 3, op is 1 for relation 0 or 1 and 2 otherwise, and the
							// relation is read when the button is tapped.
							int op = (item.getRelation() == 0 || item
									.getRelation() == 1) ? 1 : 2;
							followFragment.requestFollowToggle(op, item.getMediaType(),
									position);
						}
					}
				});
			} else {
				holder.actionButton.setVisibility(View.GONE);
				holder.messageButton.setVisibility(View.GONE);
			}

			return convertView;
		}
		// Reached only by type 5 and by listType values outside 1 to 5.
		return convertView;
	}

	/**
	 * Does the same rounding as the ranking adapter's avatar listener, writing into the view it
	 * was given at bind time.
	 */
	private class CellImageListener implements ImageListener {
		private ImageView imageView;

		public CellImageListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onErrorResponse(VolleyError arg0) {

		}

		@Override
		public void onResponse(ImageContainer container, boolean arg1) {
			// The fetched bitmap is rounded before being shown; failed loads are ignored and leave
			// whatever image the view already had.
			imageView.setImageBitmap(Utils.toRoundBitmap(container.getBitmap(), 0.0F));
		}
	}

	/**
	 * One per inflated cell; it is filled once in getView and read back from the view tag on
	 * reuse.
	 */
	private class ViewHolder {
		private ImageView notificationIcon;
		private TextView praiseText;
		private TextView nameText;
		private TextView ageGenderText;
		private TextView constellationText;
		private TextView introText;
		private TextView datelineText;
		private ImageView relationIcon;
		private TextView cityText;
		private ImageView actionButton;
		private ImageView sexIcon;
		private Button showButton;
		private ImageView messageButton;
	}

	/**
	 * Created with the adapter and shared by all rows, so it learns which row was tapped only from
	 * the clicked view's tag.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Every view routed here must carry the row in its R.id.arrow tag, because each case
			// reads index without a null check.
			ShowDetailInfo index = (ShowDetailInfo) (view
					.getTag(R.id.arrow));
			switch (view.getId()) {
			case R.id.btn_action:
				// Sends a visit action only when hosted by VisitorNotificationActivity; in other
				// hosts this case does nothing.
				if (context instanceof VisitorNotificationActivity) {
					((VisitorNotificationActivity) context).sendVisitAction(1,
							index.getMediaType());
				}
				break;
			case R.id.btn_show:
				// Only type-1 rows with a non-zero room id are routed to this case.
				RoomLauncher.enterPullStreamRoom(context, index.getRoomId());
				break;
			case R.id.iv_friend_notification: {
				// The listener is told about the avatar tap before the card screen is opened, and
				// opening the card does not depend on a listener being set.
				if (actionListener != null) {
					actionListener.onFriendAction(index);
				}
				Intent intent = new Intent(RelationListAdapter.this.context,
						CardActivity.class);
				// getMediaType is passed as the user id for the card screen, as it is for the chat
				// screen below.
				intent.putExtra("id", index.getMediaType());
				RelationListAdapter.this.context.startActivity(intent);
				break;
			}
			case R.id.iv_private_message: {
				Intent intent = new Intent(RelationListAdapter.this.context,
						ChatActivity.class);
				// These extra keys are what ChatActivity reads for the other user, so they must
				// match on both sides.
				intent.putExtra("fuid", index.getMediaType());
				intent.putExtra("favatar", index.getImageUrl());
				intent.putExtra("fnickname", index.getTitle());
				intent.putExtra("f_gender", index.getMinCount());
				RelationListAdapter.this.context.startActivity(intent);
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Called with the tapped row's data before the card screen opens.
	 */
	public interface OnFriendActionListener {
		public void onFriendAction(ShowDetailInfo item);
	}
}
