/*
 * Shows comment notifications on photos (type 1) and videos (type 5), each row with avatar,
 * nickname, text, a thumbnail and an optional voice length. getView binds a CommentItem and wires
 * three click paths: the avatar opens CardActivity for the commenter, a photo thumbnail opens
 * PhotoScrollActivity through openPhoto, and the row opens a bottom dialog built by
 * showCommentDialog. The signed-in user's id, read once in the constructor, decides whether the
 * dialog shows its second button and which photo type is passed on. Each row click replaces the
 * shared dialog field with a new dialog.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.domain.AlbumItem;
import com.alsania.domain.CommentItem;
import com.alsania.service.ServiceTask;
import com.alsania.ui.CardActivity;
import com.alsania.ui.PhotoCache;
import com.alsania.ui.PhotoScrollActivity;
import com.alsania.ui.notificationbox.DiscussNotificationAcitvity;
import com.alsania.ui.photo.AddPhotoCommentActivity;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息评论列表Adapter
 * 
 */
public class NotificationCommentAdapter extends BaseAdapter {

	private Activity activity;
	private List<CommentItem> items;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	private Dialog dialog;
	/**
	 * Loaded once at construction; a later login change is not seen by this adapter.
	 */
	private int currentUserId ;

	public NotificationCommentAdapter(Activity activity, List<CommentItem> items2) {

		this.activity = activity;
		this.items = items2;
		this.imageLoader = ImageLoader.getInstance(activity);
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		currentUserId = PrefsUtils.loadLoginInfo(activity).getUserId();
	}

	private class CommentViewHolder {
		ImageView avatar;
		TextView nickname;
		TextView content;
		ImageView photo;
		ImageView videoPlay;
		LinearLayout container;
		TextView priceText;
		TextView audioTime;// 音频时长
	}

	/**
	 * Builds a new dialog on every call and shows it full width at the bottom of the screen before
	 * its listeners are attached; showChildMenu false hides the second button. The listeners
	 * capture the comment's values, not the row, so they stay correct if the row is reused.
	 */
	private void showCommentDialog(final int type, final int videoId, final int commentId, final int photoId, final int uid, final String nickname, boolean showChildMenu) {

		dialog = new Dialog(activity, R.style.dialog);
		View view_content_logo = LayoutInflater.from(activity).inflate(R.layout.discuss_dialog, null);
		Button btn_one = (Button) view_content_logo.findViewById(R.id.btn_one);
		Button btn_two = (Button) view_content_logo.findViewById(R.id.btn_two);
		Button btn_cancel = (Button) view_content_logo.findViewById(R.id.btn_cancel);

		// 是否显示子菜单
		if (!showChildMenu) {
			btn_two.setVisibility(View.GONE);
		}
		dialog.setContentView(view_content_logo);
		dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setWindowAnimations(R.style.animationStyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// 回复事件
		btn_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.cancel();
				// pid stays -1 for any type other than 1 or 5; for a photo it is the photo id, for
				// a video the video id.
				int pid = -1;
				if (type == 1) {
					pid = photoId;
				} else if (type == 5) {
					pid = videoId;
				}
				Intent intent = new Intent(activity, AddPhotoCommentActivity.class);
				intent.putExtra("pid", pid);
				// The commenter's uid goes out as both fuid and buid, with their nickname as
				// bnickname.
				intent.putExtra("fuid", uid);
				intent.putExtra("buid", uid);
				intent.putExtra("bnickname", nickname);
				activity.startActivity(intent);
			}
		});

		// 第二个按钮：按评论id提交任务
		btn_two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.cancel();
				HashMap<Object, Object> map = new HashMap<Object, Object>();
				map.put("comment_id", commentId);
				// Video comments add type 1 to the request; photo comments send only the comment
				// id.
				if (type == 5) {
					map.put("type", 1);
				}
				// The hosting activity must be a DiscussNotificationAcitvity, or the cast that
				// follows throws ClassCastException when this button is pressed.
				ServiceTask task = new ServiceTask(10065, map);
				((DiscussNotificationAcitvity) activity).addTask(task, activity);

			}
		});

		// 取消事件
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.cancel();
			}
		});
	}

	private void openPhoto(CommentItem comment) {
		// Wraps this one comment's photo in a one-item list placed in PhotoCache, so
		// PhotoScrollActivity opens on it at index 0.
		List<AlbumItem> list = new ArrayList<AlbumItem>();
		AlbumItem item = new AlbumItem();
		item.setUid(comment.getOwnerUid());
		item.setNickname(comment.getOwnerNickname());
		item.setUrl(comment.getPhotoUrl());
		item.setBigUrl(comment.getBigPhotoUrl());
		item.setPid(comment.getPhotoId());
		item.setMediaUrl(comment.getMediaUrl());
		item.setTags(comment.getPhotoTags());
		// setUrl runs a second time here, so the item keeps the original URL rather than the one
		// set above; likewise the later setTags replaces the photo tags.
		item.setUrl(comment.getOriginalUrl());
		item.setAudioUrl(comment.getPhotoAudioUrl());
		// The photo's own audio is preferred, with the comment's audio as the fallback when the
		// photo has none.
		if (TextUtils.isEmpty(comment.getPhotoAudioUrl())) item.setAudioUrl(comment.getAudioUrl());
		item.setDuration(Utils.parseInt(comment.getAudioDuration()));
		item.setNote(comment.getNote());
		item.setTags(comment.getTags());
		list.add(item);
		PhotoCache.setPhotos(list);

		Intent intent = new Intent();
		intent.setClass(activity, PhotoScrollActivity.class);
		intent.putExtra("index", 0);
		// 1 when the photo's owner is the signed-in user, otherwise 2.
		intent.putExtra("phototype", currentUserId == (comment.getOwnerUid())?1 : 2);
		intent.putExtra("relation", 3);
		intent.putExtra("fnickname", item.getNickname());
		intent.putExtra("fuid", item.getUid());
		intent.putExtra("gender", item.getGender());
		intent.putExtra("favatar", item.getAvatar());
		activity.startActivity(intent);
	}

	public void setItems(List<CommentItem> items) {
		this.items = items;
		// Replaces the list and redraws at once, whereas the constructor only stores it.
		notifyDataSetChanged();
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

		CommentViewHolder holder;
		View view = convertView;
		if (view == null) {
			holder = new CommentViewHolder();
			view = inflater.inflate(R.layout.comment_list_item, null);
			holder.avatar = (ImageView) view.findViewById(R.id.iv_notification_comment_avatar);
			holder.nickname = (TextView) view.findViewById(R.id.tv_notification_comment_nickname);
			holder.content = (TextView) view.findViewById(R.id.tv_notification_comment_content);
			holder.photo = (ImageView) view.findViewById(R.id.iv_notification_comment_item_photo);
			holder.audioTime = (TextView) view.findViewById(R.id.tv_audio_time);
			holder.container = (LinearLayout) view.findViewById(R.id.linearLayout3);
			holder.priceText = (TextView) view.findViewById(R.id.tv_comment_pricrible);
			holder.videoPlay = (ImageView) view.findViewById(R.id.iv_comment_notification_video_play);
			view.setTag(holder);
		} else {
			holder = (CommentViewHolder) view.getTag();
		}

		final CommentItem comment = items.get(position);
		// Voice comments show their duration followed by a double-quote mark, e.g. a duration of
		// 12 shows as 12 and the mark; rows without audio hide the label.
		if (!TextUtils.isEmpty(comment.getAudioUrl())) {
			holder.audioTime.setVisibility(View.VISIBLE);
			holder.audioTime.setText(comment.getAudioDuration() + "\"");
		} else {
			holder.audioTime.setVisibility(View.GONE);
		}

		// 设置视频隐藏
		holder.videoPlay.setVisibility(View.GONE);
		// 跳转名片
		holder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(activity, CardActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("id", comment.getUid());
				intent.putExtras(bundle);
				activity.startActivity(intent);

			}
		});
		// 判断类型进行处理
		if (comment.getType() == 1) {
			// A photo comment's text is discuss_to, the target nickname in brackets, say, then the
			// content; types other than 1 and 5 set no avatar, label or text, so a recycled row
			// keeps its old content.
			imageLoader.displayImage(comment.getAvatar(), holder.avatar);
			holder.priceText.setText(R.string.discuss_photo);
			holder.nickname.setText(items.get(position).getNickname());
			holder.content.setText(activity.getString(R.string.discuss_to) + "(" + items.get(position).getTargetNickname() + ")" + activity.getString(R.string.say) + items.get(position).getContent());
			imageLoader.displayImage(items.get(position).getPhotoUrl(), holder.photo);
			holder.photo.setOnClickListener(new CommentPhotoClickListener(comment));
		} else if (comment.getType() == 5) {
			// The play icon was hidden for every row just above, so only video rows show it, even
			// when a video row is recycled for a photo.
			holder.videoPlay.setVisibility(View.VISIBLE);
			holder.priceText.setText(R.string.discuss_video);
			imageLoader.displayImage(comment.getAvatar(), holder.avatar);
			holder.content.setText(activity.getString(R.string.discuss_to) + "(" + comment.getTargetNickname() + ")" + activity.getString(R.string.say) + comment.getContent());
			imageLoader.displayImage(comment.getVideoThumb(), holder.photo);
			// Video thumbnails get the same listener, but it acts only on type 1, so tapping a
			// video thumbnail does nothing.
			holder.photo.setOnClickListener(new CommentPhotoClickListener(comment));
		}
		// Only the owner of the commented work gets the second dialog button; each bind sets a
		// fresh listener, replacing the one a recycled row had.
		if(currentUserId==comment.getOwnerUid()){// 自己的作品：显示第二个按钮
			holder.container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showCommentDialog(comment.getType(), comment.getVideoId(), comment.getCommentId(), comment.getPhotoId(), comment.getUid(), comment.getNickname(), true);
				}
			});
		}else{	// 不显示第二个按钮
			holder.container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showCommentDialog(comment.getType(), comment.getVideoId(), comment.getCommentId(), comment.getPhotoId(), comment.getUid(), comment.getNickname(), false);
				}
			});
		}
		return view;
	}

	/**
	 * Holds the comment of the row it was made for, so a listener created per bind always opens
	 * the item currently shown.
	 */
	class CommentPhotoClickListener implements View.OnClickListener {
		private CommentItem comment;

		public CommentPhotoClickListener(CommentItem comment) {
			this.comment = comment;
		}

		@Override
		public void onClick(View v) {
			if (comment.getType() == 1) {
				openPhoto(comment);
			}
		}

	}

}
