package com.alsania.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.domain.ChatRecord;
import com.alsania.image.ResourceConfig;
import com.alsania.provider.ChatProvider;
import com.alsania.provider.chat.ChatRouter;
import com.alsania.ui.CardActivity;
import com.alsania.ui.text.SpannableUtils;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.spans.SpanTextHelper;
import com.alsania.view.GeneralEmptyView;
import com.alsania.utils.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * 消息主界面的消息列表Adapter
 *
 */
public class ChatMainAdapter extends BaseAdapter {
	ChatProvider provider;
	int currentUserId = 0;
	/**
	 * Returns null only when the list is null or empty. Otherwise position must be within the
	 * list's size.
	 */
	public ChatRecord getChatItem(int position) {
		if (items == null || items.size() == 0) {
			return null;
		} else {
			return items.get(position);
		}
	}

	private class ChatMainViewHolder {
		TextView notificationNum;// 未读消息数量
		ImageView avatar;
		TextView name;// 名字
		TextView message;// 消息内容
		TextView time;// 消息时间
		TextView startButton;// 开始按钮
		ImageView attestationIcon;
		public ChatMainViewHolder(View mainView) {
			this.notificationNum = (TextView) mainView.findViewById(R.id.tv_chat_notification_num);
			this.avatar = (ImageView) mainView.findViewById(R.id.iv_chatmain_avatar);
			this.name = (TextView) mainView.findViewById(R.id.tv_chatmain_name);
			this.message = (TextView) mainView.findViewById(R.id.tv_chatmain_message);
			this.time = (TextView) mainView.findViewById(R.id.tv_chatmain_time);
			this.startButton = (TextView) mainView.findViewById(R.id.chat_start);
			this.attestationIcon = (ImageView) mainView.findViewById(R.id.iv_public_attestation);
			mainView.setTag(this);
		}
	}

	LayoutInflater inflater;
	ImageLoader imageLoader;

	private Context context;
	private List<ChatRecord> items;

	/**
	 * The items list is kept by reference, not copied. currentUserId is read once here, so a later
	 * login change is not seen until the adapter is rebuilt.
	 */
	public ChatMainAdapter(Context context, List<ChatRecord> items, ChatProvider provider) {
		this.context = context;
		this.items = items;
		this.provider = provider;
		this.imageLoader = ImageLoader.getInstance(context);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		currentUserId = PrefsUtils.loadLoginInfo(context).getUserId();
	}

	public void setItems(List<ChatRecord> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Always at least 1. With no records, one placeholder row is reported so the empty view can be
	 * shown in the list.
	 */
	@Override
	public int getCount() {
		if (items != null && items.size() != 0)
			return items.size();
		else
			return 1;
	}

	@Override
	public Object getItem(int position) {
		return getChatItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two row types: 0 is the empty placeholder and 1 is a chat record. Recycled views are only
	 * handed back for the same type, so the tag cast below holds.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * The type depends on the whole list, not on the position. Every row is 0 when there are no
	 * records and 1 otherwise.
	 */
	@Override
	public int getItemViewType(int position) {
		return (items == null || items.size() == 0) ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMainViewHolder holder;

		int type = getItemViewType(position);
		View view = convertView;
		switch (type) {
			case 0:
				if (view == null) {
					FrameLayout layout = new FrameLayout(context);
					GeneralEmptyView emptyView = new GeneralEmptyView(context, null);
					// The placeholder takes the parent's measured height at the time it is
					// created, so it fills the visible list area.
					layout.addView(emptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, parent.getMeasuredHeight()));
					emptyView.setEmptyInfo(R.drawable.empty_view_icon_chat, R.string.empty_view_hint_chat);
					emptyView.setEmptyVisible(true);
					view = layout;
					// Placeholder rows get the same tag key as record rows, set to 1.
					view.setTag(R.id.iv_public_attestation, 1);
				}
				break;
			case 1:
				if (view == null) {
					view = inflater.inflate(R.layout.chatmain_lv_item, null);
					holder = new ChatMainViewHolder(view);
				}
				break;
		}
		if (type == 1) {
			// The holder comes from the view tag, which ChatMainViewHolder sets in its
			// constructor. This works for both new and recycled views.
			holder = (ChatMainViewHolder) view.getTag();
			final ChatRecord record = items.get(position);
			if (record != null) {
				// 区分是否为客服消息
				if (ChatRouter.isCustomerService(record.getTargetUid())) {
					holder.name.setText(ResourceConfig.getCustomerServiceNickname());
					imageLoader.displayImage(ResourceConfig.getCustomerServiceAvatar(), holder.avatar, new AvatarImageListener(holder.avatar));
				} else {
					holder.name.setText(record.getNickname());
					imageLoader.displayImage(record.getAvatar(), holder.avatar, new AvatarImageListener(holder.avatar));
				}
				// The avatar click listener is not attached for these four target uids.
				if (record.getTargetUid() != 1000038 && record.getTargetUid() != 1000042 && record.getTargetUid() != 1000048 && record.getTargetUid() != 3000096) {
					holder.avatar.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, CardActivity.class);
							intent.putExtra("id", record.getTargetUid());
							context.startActivity(intent);
						}
					});

				}

				// 消息由自己发送或没有未读消息时，不显示未读消息的数量
				if (record.getSenderUid() == currentUserId || record.getUnreadCount() <= 0) {
					holder.notificationNum.setVisibility(View.GONE);
				} else {
					holder.notificationNum.setVisibility(View.VISIBLE);
					holder.notificationNum.setText(record.getUnreadCount() + "");
				}

				// Type 6 (a VIP notice) has its own preview text.
				if (record.getContentType() == 6) {
					// 获得VIP
					holder.message.setText(context.getString(R.string.chat_get_vip));
				} else {
					// 根据内容的不同，显示不同的文字
					if (record.getContentType() == 2) {
						holder.message.setText(R.string.chat_image);
					} else if (record.getContentType() == 3) {
						holder.message.setText(R.string.chat_audio);
					} else if (record.getContentType() == 8) {
						holder.message.setText(R.string.chat_video);
					} else {
						// Any content type other than 2, 3 or 8 is treated as HTML text. An empty
						// or null value clears the preview.
						String msgText = record.getContent();
						if (TextUtils.isEmpty(msgText)) {
							holder.message.setText("");
						} else {
							SpannableStringBuilder stringBuilder = SpannableUtils.buildSpannable(Html.fromHtml(msgText));
							holder.message.setText(stringBuilder);
							SpanTextHelper.setTextWithDrawables(holder.message, stringBuilder);
						}
					}
				}

				// The record time is in seconds, so it is multiplied by 1000 for Date. The long
				// literal keeps the product from overflowing int.
				holder.time.setText(DateUtils.formatDate(new Date(record.getTime() * 1000L)));

				// 根据状态,显示时间或开始按钮
				if (record.getStatus() == 5) {
					holder.time.setVisibility(View.GONE);
					holder.startButton.setVisibility(View.VISIBLE);
				} else {
					holder.time.setVisibility(View.VISIBLE);
					holder.startButton.setVisibility(View.GONE);
				}

				// 根据认证状态,设置显示的认证状态
				boolean isAttestation = false;
				// Sender uid 3000096 always shows the attestation icon, whatever its attestation
				// value.
				if (record.getAttestation() == 1 || record.getSenderUid() == 3000096) {
					isAttestation = true;
					holder.attestationIcon.setVisibility(View.VISIBLE);
				} else {
					isAttestation = false;
					holder.attestationIcon.setVisibility(View.GONE);
				}
				if (isAttestation) {
					view.setTag(R.id.iv_public_attestation, 1);
				} else {
					view.setTag(R.id.iv_public_attestation, 0);
				}
				// The marked flag forces the tag to 1 even when the icon is hidden.
				if (record.isAttestationMarked()) {
					view.setTag(R.id.iv_public_attestation, 1);
				}
			}
		}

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
		public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
			// Only successful loads are drawn. On error the ImageView keeps whatever it showed
			// before.
			imageView.setImageBitmap(Utils.toRoundBitmap(container.getBitmap(), 0.0f));

		}

	}

}
