/*
 * Binds a list of ActivityMember chat entries to list rows and reuses inflated rows through a
 * ChatViewHolder kept in the row's tag. Each row holds two layouts. Entries with join flag 0 show
 * the left "you" layout, and any other flag shows the right "me" layout. The visible side loads
 * the avatar through ImageLoader and writes the nickname, the localized "say" string and the note
 * with emoji replaced. Tapping either avatar starts CardActivity with that member's uid.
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
import com.alsania.domain.ActivityMember;
import com.alsania.ui.CardActivity;
import com.alsania.utils.EmojiUtils;

import java.util.List;

/**
 * 聊天消息适配器
 * 
 */
public class ChatListAdapter extends BaseAdapter {
	private Context context;
	private List<ActivityMember> messages;
	ImageLoader imageLoader;

	LayoutInflater inflater;

	public ChatListAdapter(Context context, List<ActivityMember> messages) {
		this.context = context;
		this.messages = messages;
		imageLoader = ImageLoader.getInstance(context);
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		if (messages != null) {
			return messages.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index boxed as an Integer, not the ActivityMember, so callers of
		// getItem must look the message up in their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChatViewHolder holder;
		if (convertView == null) {
			holder = new ChatViewHolder();
			// Inflated with no parent, so the row's root layout params from XML are not applied
			// against the list.
			convertView = inflater.inflate(R.layout.chat_list_item, null);

			holder.youLayout = convertView.findViewById(R.id.ll_chat_you);
			holder.youAvatar = (ImageView) convertView
					.findViewById(R.id.iv_chat_you_avatar);
			holder.youText = (TextView) convertView
					.findViewById(R.id.tv_chat_you_context);
			holder.youSendButton = (TextView) convertView
					.findViewById(R.id.btn_chat_you_send);
			// The send button and state button are hidden once at inflation, and nothing later in
			// this adapter shows them again, so recycled rows keep them hidden.
			holder.youSendButton.setVisibility(View.GONE);
			
			holder.meLayout = convertView.findViewById(R.id.ll_chat_me);
			holder.stateButton = (Button) convertView
					.findViewById(R.id.btn_chat_state_tv);
			holder.stateButton.setVisibility(View.GONE);
			holder.meText = (TextView) convertView
					.findViewById(R.id.tv_chat_me_context);
			holder.meAvatar = (ImageView) convertView
					.findViewById(R.id.iv_chat_me_avatar);
				
			convertView.setTag(holder);
		} else {
			holder = (ChatViewHolder) convertView.getTag();
		}

		// A null entry skips all binding, so a recycled row keeps whatever message it showed last.
		if (messages.get(position) != null) {
			ActivityMember message = messages.get(position);
			// Only a join flag of exactly 0 takes this branch; every other value, including
			// negatives, is drawn as the local user's message.
			if (message.getJoinFlag() == 0) {
				// 对方
				holder.meLayout.setVisibility(View.GONE);
				holder.youLayout.setVisibility(View.VISIBLE);
				imageLoader.displayImage(message.getAvatar(), holder.youAvatar);
				// A fresh listener is attached on every bind so that a recycled row opens the card
				// of its current uid, not the uid it was first bound with.
				holder.youAvatar.setOnClickListener(new CardClickListener(
						message.getUid()));
				// Clears the text before the two appends below; without it, a recycled row would
				// keep its previous message and grow with each bind.
				holder.youText.setText("");
				holder.youText.append(message.getNickname()
						+ context.getString(R.string.say));
				holder.youText.append(EmojiUtils.getInstance().replaceEmoji(
						message.getNote()));
			} else {// 自己
				holder.meLayout.setVisibility(View.VISIBLE);
				holder.youLayout.setVisibility(View.GONE);
				imageLoader.displayImage(message.getAvatar(), holder.meAvatar);
				holder.meAvatar.setOnClickListener(new CardClickListener(
						message.getUid()));
				holder.meText.setText("");
				holder.meText.append(message.getNickname()
						+ context.getString(R.string.say));
				holder.meText.append(EmojiUtils.getInstance().replaceEmoji(
						message.getNote()));
			}
		}
		return convertView;
	}

	private class ChatViewHolder {
		View youLayout;
		ImageView youAvatar;
		TextView youText;
		TextView youSendButton;
		View meLayout;
		Button stateButton;
		TextView meText;
		ImageView meAvatar;
	}
	
	private class CardClickListener implements View.OnClickListener {

		private int userId;

		public CardClickListener(int userId) {
			this.userId = userId;
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(context, CardActivity.class);
			// CardActivity has to read the user id as an int extra under this exact key.
			intent.putExtra("", userId);
			context.startActivity(intent);
		}

	}
}
