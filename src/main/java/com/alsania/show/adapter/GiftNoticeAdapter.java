/*
 * Lists gift notifications received in a room, each row showing the sender's round avatar, name
 * and date, plus the gift icon, name, price, added value and count. Tapping the avatar opens the
 * sender's card screen. The action button, shown only when the signed-in user owns the room, opens
 * a chat with a thank-you message prefilled. Both taps log an analytics click first, and one
 * shared listener finds the row's notice through a view tag keyed by R.id.ann_content.
 */
package com.alsania.show.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.analytics.EventBuilder;
import com.alsania.analytics.EventType;
import com.alsania.analytics.Tracker;
import com.alsania.show.bean.GiftNotice;
import com.alsania.ui.CardActivity;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class GiftNoticeAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<GiftNotice> notices;
	private ImageLoader imageLoader;
	private int ownerId;
	/**
	 * Read once from saved login info in the constructor, so a later account change is not seen by
	 * this adapter.
	 */
	private int currentUserId;
	private int roomId;
	
	public GiftNoticeAdapter(ArrayList<GiftNotice> notices, Activity activity, int ownerId, int roomId) {
		this.roomId = roomId;
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.notices = notices;
		imageLoader = ImageLoader.getInstance(activity);
		this.ownerId = ownerId;
		currentUserId = PrefsUtils.loadLoginInfo(activity).getUserId();
	}
	
	@Override
	public int getCount() {
		return notices.size();
	}

	/**
	 * Logs a TreasureBox/GiftPage click carrying the sender uid and the room id passed at
	 * construction.
	 */
	private void reportGiftClick(int userId) {
		Tracker.getInstance().track(EventBuilder.create()
				.withCategory("TreasureBox")
				.withPage("GiftPage")
				.withAction("User")
				.withType(EventType.Click)
				.withParam("uid",userId)
				.withParam("roomId",roomId)
				.build());
	}
	
	public GiftNotice getNotice(int position) {
		return notices.get(position);
	}
	
	@Override
	public Object getItem(int position) {
		return getNotice(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		GiftNoticeViewHolder holder;
		if (convertView == null) {
			view = inflater.inflate(R.layout.gift_notification_cell, null);
			holder = new GiftNoticeViewHolder();
			holder.avatarView = (ImageView) view.findViewById(R.id.iv_gift_notification_send_avatar);
			holder.nameView = (TextView) view.findViewById(R.id.tv_gift_send_name);
			holder.giftIconView = (ImageView) view.findViewById(R.id.iv_gift_icon);
			holder.priceView = (TextView) view.findViewById(R.id.tv_gift_name_price);
			holder.beautyView = (TextView) view.findViewById(R.id.tv_gift_beauty_change);
			holder.wealthView = (TextView) view.findViewById(R.id.tv_gift_wealth_change);
			holder.dateView = (TextView) view.findViewById(R.id.tv_gift_send_dateline);
			holder.actionButton = (Button) view.findViewById(R.id.btn_action);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (GiftNoticeViewHolder) view.getTag();
		}
		
		GiftNotice notice = getNotice(position);
		imageLoader.displayImage(notice.avatar, holder.avatarView, new AvatarImageListener(holder.avatarView));
		// The notice is stored on the clickable views, so the shared listener can tell which row
		// was tapped whatever view recycling has done.
		holder.avatarView.setTag(R.id.ann_content, notice);
		holder.avatarView.setOnClickListener(clickListener);
		holder.nameView.setText(notice.nickname);
		holder.dateView.setText(DateUtils.formatDate(new Date(notice.dateline)));
		imageLoader.displayImage(notice.pic_url, holder.giftIconView);
		
		holder.actionButton.setTag(R.id.ann_content, notice);
		holder.actionButton.setOnClickListener(clickListener);
		// Compares the ids captured at construction, so the button's visibility is the same for
		// every row.
		holder.actionButton.setVisibility((currentUserId == ownerId ? View.VISIBLE : View.GONE));

		// The price text is the gift name, then the localized price label, then the price.
		holder.priceView.setText(notice.name + activity.getString(R.string.gift_price) + notice.price);
		holder.beautyView.setText("明星值 +" + notice.add_value);
		holder.wealthView.setText("数量+" + notice.num);
		
		return view;
	}

	public class AvatarImageListener implements ImageLoader.ImageListener {

		private ImageView imageView;
		
		public AvatarImageListener(ImageView imageView) {
			this.imageView = imageView;
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Shows a round version of the loaded bitmap in place of the square avatar.
            imageView.setImageBitmap(Utils.toRoundBitmap(response.getBitmap(), 0.0F));
		}
		
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both clickable views carry the notice under the same key; the switch on view id
			// picks the destination.
			GiftNotice notice = (GiftNotice) v.getTag(R.id.ann_content);
			Intent intent = null;
			switch (v.getId()) {
			case R.id.iv_gift_notification_send_avatar:
				reportGiftClick(notice.fuid);
				intent = new Intent(activity, CardActivity.class);
				intent.putExtra("id", notice.fuid);
				break;
				
			// The chat screen receives the sender's id, avatar, nickname and gender, plus the
			// thank-you text under autosend.
			case R.id.btn_action:
				reportGiftClick(notice.fuid);
				intent = new Intent(activity, ChatActivity.class);
				intent.putExtra("fuid", notice.fuid);
				intent.putExtra("favatar", notice.avatar);
				intent.putExtra("fnickname", notice.nickname);
				intent.putExtra("f_gender", notice.gender);
				intent.putExtra("autosend", activity.getString(R.string.gift_for_thanks));
				break;

			// Views other than the avatar and the button start nothing.
			default:
				return;
			}
			
			activity.startActivity(intent);
		}
		
	};
	
	private class GiftNoticeViewHolder {
		private ImageView avatarView;
		private TextView nameView;
		private ImageView giftIconView;
		private TextView priceView;
		private TextView beautyView;
		private TextView wealthView;
		private TextView dateView;
		private Button actionButton;
	}
	
}
