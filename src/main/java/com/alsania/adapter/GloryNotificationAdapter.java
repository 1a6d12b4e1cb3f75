/*
 * Binds a list of DirectMessage records to list rows, one row per message, showing an icon,
 * nickname, content and formatted time, plus a congratulate button. A holder stored as the row's
 * tag lets reused rows skip the view lookups. The icon and the button are tagged with their
 * message under the ad_list key. A shared listener reads that message back to open either the
 * sender's card screen or a chat screen filled with the sender's id, avatar, nickname and gender.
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
import com.alsania.domain.DirectMessage;
import com.alsania.ui.CardActivity;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.utils.Utils;
import com.alsania.utils.DateUtils;

import java.util.List;

public class GloryNotificationAdapter extends BaseAdapter {
	private List<DirectMessage> gloryList;
	private Context context;
	ImageLoader imageLoader;
	LayoutInflater inflater;
	/**
	 * The list is held by reference and is never copied; a null list is allowed and shows as zero
	 * rows.
	 */
	public GloryNotificationAdapter(Context context,List<DirectMessage> gifts){
		this.context=context;
		this.gloryList=gifts;
		imageLoader=ImageLoader.getInstance(context);
		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		if(gloryList==null)
			return 0;
		else
			return gloryList.size();
	}

	@Override
	public Object getItem(int position) {
		// The position is returned in place of the message; callers must look the record up in the
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GloryHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.notifbox_glory_item, null);
			holder=new GloryHolder();
			holder.icon=(ImageView)convertView.findViewById(R.id.iv_glory_notification);
			holder.nameView=(TextView)convertView.findViewById(R.id.tv_glory_notification_name);
			holder.descView=(TextView)convertView.findViewById(R.id.tv_glory_desc);
			holder.datelineView=(TextView)convertView.findViewById(R.id.tv_glory_notification_dateline);
			holder.actionButton=(Button)convertView.findViewById(R.id.btn_action);
			convertView.setTag(holder);
		}else{
			holder=(GloryHolder)convertView.getTag();
		}
		DirectMessage direct=gloryList.get(position);
		imageLoader.displayImage(direct.getAvatar(), holder.icon);
		// The message is set again on each bind, because a recycled row still carries the previous
		// row's record.
		holder.icon.setTag(R.id.ad_list, direct);
		holder.icon.setOnClickListener(clickListener);
		holder.nameView.setText(direct.getNickname());
		holder.datelineView.setText((DateUtils.formatDate(direct.getDateline())));
		holder.descView.setText(direct.getContent());
		holder.actionButton.setTag(R.id.ad_list, direct);
		holder.actionButton.setOnClickListener(clickListener);
		// The button label is set on every bind, so the layout's default text is always replaced.
		holder.actionButton.setText(R.string.congratulate_ta);
		holder.actionButton.setVisibility(View.VISIBLE);
		return convertView;
	}
	private class GloryHolder{
		private ImageView icon;
		private TextView nameView;
		private TextView descView;
		private TextView datelineView;
		private Button actionButton;
	}
	private View.OnClickListener clickListener=new View.OnClickListener() {
		public void onClick(View v) {
			// The tag was set in getView on both clickable views, so it always matches the row
			// that was tapped.
			DirectMessage notificationItem=(DirectMessage) v.getTag(R.id.ad_list);
			Intent intent=null;
			// Any view id other than the icon or the button returns without starting anything.
			switch (v.getId()) {
			case R.id.iv_glory_notification:
				intent=new Intent(context, CardActivity.class);
				intent.putExtra("id",notificationItem.getFuid());
				break;
			case R.id.btn_action:
				intent=new Intent(context, ChatActivity.class);
				intent.putExtra("fuid",notificationItem.getFuid());
				intent.putExtra("favatar", notificationItem.getAvatar());
				intent.putExtra("fnickname", notificationItem.getNickname());
				intent.putExtra("f_gender", notificationItem.getGender());
				// Unlike the gift adapter, no autosend extra is added here.
				break;
			default:
				return;
			}
			context.startActivity(intent);
		}
	};
}
