/*
 * Backs a list of quick chat replies, showing each reply's content text in one row inflated from
 * chat_reply_item. Rows are recycled: a ReplyViewHolder cached in the view tag means the text view
 * is looked up only when a row is first inflated.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.domain.QuickReply;

import java.util.List;

/**
 * 聊天快捷回复
 * 
 */
public class ChatReplyAdapter extends BaseAdapter {

	private class ReplyViewHolder {
		TextView replyText;
	}

	LayoutInflater inflater;

	private List<QuickReply> items;

	public ChatReplyAdapter(Context context, List<QuickReply> items) {
		// The list is kept by reference, so changes made to it by the caller show up once the
		// adapter is notified.
		this.items = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReplyViewHolder holder;
		if (convertView == null) {
			holder = new ReplyViewHolder();
			convertView = inflater.inflate(R.layout.chat_reply_item, null);
			holder.replyText = (TextView) convertView.findViewById(R.id.tv_chat_reply_item);
			convertView.setTag(holder);
		} else {
			holder = (ReplyViewHolder) convertView.getTag();
		}

		// A null entry skips setText, so a recycled row keeps the text it showed before.
		if (items.get(position) != null) {
			holder.replyText.setText(items.get(position).getContent());
		}

		return convertView;
	}

}
