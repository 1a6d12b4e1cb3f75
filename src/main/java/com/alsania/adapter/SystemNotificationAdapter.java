/*
 * Shows system notices in system_notification_cell rows. The icon is loaded from the notice image,
 * the title is set directly, and date and note go through Utils.formatText, the note also through
 * Utils.stripHtml. A null list counts as empty, and recycled rows reuse holder views stored in
 * their tag.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.domain.NoticeInfo;
import com.alsania.utils.Utils;

import java.util.List;

public class SystemNotificationAdapter extends BaseAdapter {
	LayoutInflater inflater;
	private List<NoticeInfo> notices;
	private Context context;
	ImageLoader imageLoader;

	public SystemNotificationAdapter(Context context,
			List<NoticeInfo> notices) {
		this.context = context;
		this.notices = notices;
		imageLoader = ImageLoader.getInstance(this.context);
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null notices list gives zero rows instead of an exception.
		if (this.notices != null)
		{
			return this.notices.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the NoticeInfo, so callers must read notices to get the
		// data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NotificationViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.system_notification_cell,
							null);
			viewHolder = new NotificationViewHolder();
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.iv_system_notification_icon);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.tv_system_name);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.tv_system_content);
			viewHolder.dateline = (TextView) convertView
					.findViewById(R.id.tv_system_dateline);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NotificationViewHolder) convertView.getTag();
		}
		// The lookup runs only for a non-empty list and an in-range position; otherwise the row is
		// returned showing whatever a recycled view already held.
		if (notices != null && notices.size() > 0) {
			if (position < notices.size()) {
				NoticeInfo notice = notices.get(position);
				imageLoader.displayImage(notice.getImage(), viewHolder.icon);
				viewHolder.title.setText(notice.getTitle());
				viewHolder.dateline.setText(Utils.formatText(notice.getDate()));
				// The note is formatted first and its HTML tags are stripped afterwards, so the
				// content view gets plain text.
				viewHolder.content.setText(Utils.stripHtml(Utils.formatText(notice
						.getNote())));
			}
		}
		return convertView;
	}

	private class NotificationViewHolder {
		private ImageView icon;
		private TextView title;
		private TextView content;
		private TextView dateline;
	}

}
