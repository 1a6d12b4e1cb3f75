/*
 * Binds a list of AdminGift records to list rows, one row per gift, showing the sender's avatar
 * and name, the gift image, its name and price, the send time, and a line whose wording depends on
 * whether the gift has a description. Rows are reused through a holder kept as the view's tag, so
 * the view lookups run only when a row is first inflated. Each row's avatar and action button
 * carry their gift under the ann_content tag key. One shared listener reads that gift back to open
 * either the sender's card screen or a chat with a preset thanks message.
 */
package com.alsania.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.domain.AdminGift;
import com.alsania.ui.CardActivity;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.utils.Utils;
import com.alsania.utils.DateUtils;

import java.util.List;

public class GiftNotificationAdapter extends BaseAdapter {
	
	private List<AdminGift> gifts;
	private Context context;
	ImageLoader imageLoader;
	LayoutInflater inflater;
	/**
	 * The list is kept by reference, so later changes to it appear once the list view redraws; the
	 * image loader and inflater are fetched once here and serve every row.
	 */
	public GiftNotificationAdapter(Context context,List<AdminGift> gifts){
		this.context=context;
		this.gifts=gifts;
		imageLoader=ImageLoader.getInstance(context);
		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return gifts==null?0:gifts.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the gift, so callers needing the record must index the
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftNotificationHolder holder;
		if(convertView==null){
			// Inflated with no parent, so layout params on the row layout's root are not applied.
			convertView=inflater.inflate(R.layout.gift_notification_cell, null);
			holder=new GiftNotificationHolder();
			holder.avatar=(ImageView)convertView.findViewById(R.id.iv_gift_notification_send_avatar);
			holder.nameView=(TextView)convertView.findViewById(R.id.tv_gift_send_name);
			holder.giftIcon=(ImageView)convertView.findViewById(R.id.iv_gift_icon);
			holder.namePriceView=(TextView)convertView.findViewById(R.id.tv_gift_name_price);
			holder.beautyChangeView=(TextView)convertView.findViewById(R.id.tv_gift_beauty_change);
			holder.wealthChangeView=(TextView)convertView.findViewById(R.id.tv_gift_wealth_change);
			holder.sendDatelineView=(TextView)convertView.findViewById(R.id.tv_gift_send_dateline);
			holder.actionButton=(Button)convertView.findViewById(R.id.btn_action);
			// The holder uses the plain tag while the child views use a keyed tag, so the two
			// never overwrite each other.
			convertView.setTag(holder);
		}else{
			holder=(GiftNotificationHolder)convertView.getTag();
		}
		AdminGift g=gifts.get(position);
		imageLoader.displayImage(g.getAvatar(), holder.avatar);
		// Re-tagged on every bind because a reused row still holds the gift it showed before.
		holder.avatar.setTag(R.id.ann_content, g);
		holder.avatar.setOnClickListener(clickListener);
		holder.nameView.setText(g.getUsername());
		holder.sendDatelineView.setText(DateUtils.formatDate(g.getGiveTime()));
		imageLoader.displayImage(g.getImage(), holder.giftIcon);
		holder.actionButton.setTag(R.id.ann_content, g);
		holder.actionButton.setOnClickListener(clickListener);
		holder.actionButton.setVisibility(View.VISIBLE);
		// The text is the gift name, then the price label, then the amount, joined with no
		// separators.
		holder.namePriceView.setText(g.getName()+context.getString(R.string.gift_price)+g.getMoney());
		// A null or empty description shows the beauty_add label followed by the consumer count;
		// any other description shows the service_time_add label followed by that description.
		if (g.getDescription()==null||"".equals(g.getDescription())){
			holder.beautyChangeView.setText(convertView.getResources().getString(R.string.beauty_add)+g.getConsumerNum());
		}
		else {
			holder.beautyChangeView.setText(convertView.getResources().getString(R.string.service_time_add)+g.getDescription());
		}
		// Hidden on every bind, so this view never shows in a row.
		holder.wealthChangeView.setVisibility(View.GONE);
		return convertView;
	}
	private class GiftNotificationHolder{
		private ImageView avatar;
		private TextView nameView;
		private ImageView giftIcon;
		private TextView namePriceView;
		private TextView beautyChangeView;
		private TextView wealthChangeView;
		private TextView sendDatelineView;
		private Button actionButton;
	}
	private View.OnClickListener clickListener=new View.OnClickListener() {
		public void onClick(View v) {
			// Both click targets were tagged with their row's gift in getView, so the record
			// matches the row that was tapped.
			AdminGift g=(AdminGift)v.getTag(R.id.ann_content);
			Intent intent=null;
			// Dispatches on the view id; any other id returns early, so a null intent never
			// reaches startActivity.
			switch (v.getId()) {
			case R.id.iv_gift_notification_send_avatar:
				intent=new Intent(context,CardActivity.class);
				intent.putExtra("id", g.getFuid());
				break;
			case R.id.btn_action:
				intent=new Intent(context,ChatActivity.class);
				intent.putExtra("fuid", g.getFuid());
				intent.putExtra("favatar", g.getAvatar());
				intent.putExtra("fnickname", g.getUsername());
				intent.putExtra("f_gender", g.getGender());
				// The autosend extra carries the localized thanks text to the chat screen.
				intent.putExtra("autosend", context.getString(R.string.gift_for_thanks));
				break;
			default:
				return;
			}
			context.startActivity(intent);
		}
	};
}
