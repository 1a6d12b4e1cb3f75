/*
 * Fills a notification list, one row per item, with avatar, nickname, date and description, then
 * shows a different set of buttons and status text for each item type from 1 to 6. Every clickable
 * view gets the same listener passed to the constructor, and the item it belongs to is stored on
 * that view under the tag key R.id.btn_action, so the listener can tell which item and which view
 * was tapped. Rows are recycled through a holder kept in the row's plain tag, which is separate
 * from those keyed tags.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.domain.NotificationItem;
import com.alsania.utils.Utils;
import com.alsania.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class NotificationAdapter extends BaseAdapter {

	private Context context;
	private List<NotificationItem> items;
	private OnClickListener clickListener;

	private ImageLoader imageLoader;

	private class NotificationViewHolder {
		ImageView avatar;
		ImageView smallAvatar;
		TextView nameView;
		TextView dateView;
		TextView descView;
		Button enableButton;
		Button disableButton;
		TextView statusView;
		TextView congratsView;
	}

	public NotificationAdapter(Context context, List<NotificationItem> data,
			OnClickListener clickListener) {
		this.context = context;
		this.items = data;
		this.clickListener = clickListener;
		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so it shows no rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NotificationViewHolder holder = null;
		if (convertView == null) {
			holder = new NotificationViewHolder();
			convertView = View.inflate(context, R.layout.notif_box_dp, null);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
			holder.smallAvatar = (ImageView) convertView
					.findViewById(R.id.iv_small_avatar);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.tv_dateline);
			holder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.enableButton = (Button) convertView
					.findViewById(R.id.btn_enable);
			holder.disableButton = (Button) convertView
					.findViewById(R.id.btn_disable);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.congratsView = (TextView) convertView
					.findViewById(R.id.tv_congratulations);
			convertView.setTag(holder);
		} else {
			holder = (NotificationViewHolder) convertView.getTag();
		}
		// Position indexes straight into the list; it stays within range because getCount returns
		// the list size.
		NotificationItem notif = items.get(position);

		imageLoader.displayImage(notif.getAvatar(), holder.avatar);
		// The avatar is clickable for every type, carrying its item the same way the buttons do.
		holder.avatar.setTag(R.id.btn_action, notif);
		holder.avatar.setOnClickListener(clickListener);

		// Name, date and description are set for every type. The date multiplies the seconds by
		// the long 1000L, so the product is computed in long: 1,500,000,000 seconds become
		// 1,500,000,000,000 ms, far past the int limit.
		holder.nameView.setText(notif.getNickname());
		// dateline is in seconds
		holder.dateView.setText(DateUtils.formatDate(new Date(notif.getDateline() * 1000L)));
		holder.descView.setText(notif.getDescription());

		// Each case sets the visibility of all five optional views, because a recycled row may
		// still show the views of the type it last held. Buttons that a case shows get their text,
		// background, tag and listener set again for the same reason; a type outside 1 to 6
		// changes none of them.
		switch (notif.getType()) {
		// Type 1 shows both buttons, agree and unagree, each tagged with the item so the shared
		// listener can act on either.
		case 1:
			holder.congratsView.setVisibility(View.GONE);
			holder.smallAvatar.setVisibility(View.GONE);
			holder.enableButton.setVisibility(View.VISIBLE);
			holder.disableButton.setVisibility(View.VISIBLE);
			holder.statusView.setVisibility(View.GONE);
			holder.enableButton.setText(R.string.dp_agree);
			holder.enableButton.setBackgroundResource(R.drawable.icebreaking_btn_bg);
			holder.enableButton.setTag(R.id.btn_action, notif);
			holder.enableButton.setOnClickListener(clickListener);
			holder.disableButton.setText(R.string.dp_unagree);
			holder.disableButton.setBackgroundResource(R.drawable.ice_breaking_item_bg);
			holder.disableButton.setTag(R.id.btn_action, notif);
			holder.disableButton.setOnClickListener(clickListener);
			break;

		// Types 2 and 3 show no buttons, only a status line; they differ only in its text.
		case 2:
			holder.congratsView.setVisibility(View.GONE);
			holder.smallAvatar.setVisibility(View.GONE);
			holder.enableButton.setVisibility(View.GONE);
			holder.disableButton.setVisibility(View.GONE);
			holder.statusView.setVisibility(View.VISIBLE);
			holder.statusView.setText(R.string.dp_hasagree);
			break;

		case 3:
			holder.congratsView.setVisibility(View.GONE);
			holder.smallAvatar.setVisibility(View.GONE);
			holder.enableButton.setVisibility(View.GONE);
			holder.disableButton.setVisibility(View.GONE);
			holder.statusView.setVisibility(View.VISIBLE);
			holder.statusView.setText(R.string.dp_hasunagree);
			break;

		// Type 4 shows the disable button alone as a send-gift button, with the background type 1
		// gives the enable button.
		case 4:
			holder.congratsView.setVisibility(View.GONE);
			holder.smallAvatar.setVisibility(View.GONE);
			holder.enableButton.setVisibility(View.GONE);
			holder.disableButton.setVisibility(View.VISIBLE);
			holder.statusView.setVisibility(View.GONE);
			holder.disableButton.setText(R.string.dp_sendgift);
			holder.disableButton.setTag(R.id.btn_action, notif);
			holder.disableButton.setOnClickListener(clickListener);
			holder.disableButton.setBackgroundResource(R.drawable.icebreaking_btn_bg);
			break;

		// Type 5 is the only case that shows the congratulations text and the small avatar, which
		// also becomes clickable; the disable button here carries the update text.
		case 5:
			holder.congratsView.setVisibility(View.VISIBLE);
			holder.smallAvatar.setVisibility(View.VISIBLE);
			holder.enableButton.setVisibility(View.GONE);
			holder.disableButton.setVisibility(View.VISIBLE);
			holder.statusView.setVisibility(View.GONE);
			holder.smallAvatar.setTag(R.id.btn_action, notif);
			holder.smallAvatar.setOnClickListener(clickListener);
			imageLoader.displayImage(notif.getSmallAvatar(), holder.smallAvatar);
			holder.disableButton.setText(R.string.dp_update);
			holder.disableButton.setTag(R.id.btn_action, notif);
			holder.disableButton.setOnClickListener(clickListener);
			holder.disableButton.setBackgroundResource(R.drawable.icebreaking_btn_bg);
			break;
		// Type 6 hides every optional view, leaving just the avatar, name, date and description.
		case 6:
			holder.congratsView.setVisibility(View.GONE);
			holder.smallAvatar.setVisibility(View.GONE);
			holder.enableButton.setVisibility(View.GONE);
			holder.disableButton.setVisibility(View.GONE);
			holder.statusView.setVisibility(View.GONE);
			break;

		default:
			break;
		}

		return convertView;
	}

}
