/*
 * Shows a bottom share sheet with five platform buttons and starts a share for the one that is
 * tapped. Each tap creates a ShareManager for the platform, checks that its app is installed, and
 * calls GiftSender.share with a channel code and a ContactInfo that buildShareData builds from a
 * randomly chosen stored template. A share reported through ShareDialog's callback asks the
 * activity for the share result. ShareListener callbacks post message codes to shareHandler, which
 * shows a toast and, on success, also requests the result. onActivityResult passes platform
 * results back to the most recent ShareManager, so the activity must forward its results here.
 */
package com.alsania.show.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.jumei.ui.R;
import com.alsania.domain.ContactInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.ShareManager;
import com.alsania.ui.share.ShareDialog;
import com.alsania.ui.share.ShareListener;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.GiftSender;
import com.alsania.utils.PrefsUtils;
import com.alsania.utils.Utils;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareDialogHelper {
	private AudioShowActivity activity;
	private Context context;
	private Dialog dialog;
	private ShareManager platformShare;
	private String shareContent; // 分享内容
	private String shareAvatar; // 分享头像
	private int shareChannel; // 分享渠道

	public ShareDialogHelper(AudioShowActivity activity) {
		this.activity = activity;
		context = activity.getApplicationContext();
	}

	/**
	 * buildShareData runs before GiftSender.share is called. It can return null for a missing
	 * template, after it has already shown a toast and dismissed the progress dialog.
	 */
	private void sendShare(int channel) {
		GiftSender.share(channel, 100003, activity, buildShareData(),
				new ShareDialog(activity, new ShareDialog.Callback() {

					@Override
					public void onShared() {
						// The result is requested only while the activity exists and the room is
						// not closing.
						if (activity != null && !activity.isRoomClosing()) {
							activity.requestShareResult();
						}
					}
				}));
	}

	private Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (shareHandler == null) {
				return;
			}
			// 1004, 1005 and 1006 are the fail, success and cancel codes posted by
			// platformCallback; any other code is ignored.
			switch (msg.what) {
			case 1004:
				// 分享失败
				Utils.showToast(context, R.string.share_fail);
				break;
			case 1005:
				// 分享成功
				activity.requestShareResult();
				Utils.showToast(context, R.string.share_success);
				break;
			case 1006:
				// 取消分享
				Utils.showToast(context, R.string.share_cancel);
				break;
			}
		}
	};

	/**
	 * 配置分享监听
	 */
	private ShareListener platformCallback = new ShareListener() {

		@Override
		public void onShareFail() {
			shareHandler.sendEmptyMessage(1004);
			Utils.dismissProgressDialog(activity);
		}

		@Override
		public void onShareSuccess() {
			Utils.dismissProgressDialog(activity);
			shareHandler.sendEmptyMessage(1005);
		}

		@Override
		public void onShareCancel() {
			Utils.dismissProgressDialog(activity);
			shareHandler.sendEmptyMessage(1006);
		}
	};

	private OnClickListener shareClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each case pairs a ShareManager type (2, 1 or 3) with a channel code for sendShare
			// and stores a separate code in shareChannel; buttons with the same type show the same
			// not-installed tip.
			switch (v.getId()) {
			case R.id.iv_share_wx_space:
				platformShare = new ShareManager(2, activity);
				if (platformShare.isAppInstalled()) {
					Utils.showProgressDialog(activity);
					sendShare(22);
					shareChannel = 4;
				} else {
					// When the app is missing, no share starts: any open progress dialog is closed
					// and an install tip is shown.
					Utils.dismissProgressDialog(activity);
					Utils.showToast(ShowSelfApp.getAppContext(), ShowSelfApp
							.getAppContext().getResources()
							.getString(R.string.no_install_wx_tip));
				}
				break;
			case R.id.iv_share_wx_friend:
				platformShare = new ShareManager(2, activity);
				if (platformShare.isAppInstalled()) {
					// This case starts sharing without showing a progress dialog first.
					sendShare(2);
					shareChannel = 5;
				} else {
					Utils.dismissProgressDialog(activity);
					Utils.showToast(ShowSelfApp.getAppContext(), ShowSelfApp
							.getAppContext().getResources()
							.getString(R.string.no_install_wx_tip));
				}
				break;
			case R.id.iv_share_qzone:
				platformShare = new ShareManager(1, activity);
				if (platformShare.isAppInstalled()) {
					Utils.showProgressDialog(activity);
					sendShare(11);
					shareChannel = 3;
				} else {
					Utils.dismissProgressDialog(activity);
					Utils.showToast(ShowSelfApp.getAppContext(), ShowSelfApp
							.getAppContext().getResources()
							.getString(R.string.no_install_qq));
				}
				break;
			case R.id.iv_share_qq:
				platformShare = new ShareManager(1, activity);
				if (platformShare.isAppInstalled()) {
					Utils.showProgressDialog(activity);
					sendShare(1);
					shareChannel = 6;
				} else {
					Utils.dismissProgressDialog(activity);
					Utils.showToast(ShowSelfApp.getAppContext(), ShowSelfApp
							.getAppContext().getResources()
							.getString(R.string.no_install_qq));
				}
				break;
			case R.id.iv_share_sina:
				platformShare = new ShareManager(3, activity);
				if (platformShare.isAppInstalled()) {
					Utils.showProgressDialog(activity);
					sendShare(3);
					shareChannel = 1;
				} else {
					Utils.dismissProgressDialog(activity);
					Utils.showToast(ShowSelfApp.getAppContext(), context.getResources()
							.getString(R.string.no_install_weibo));
				}
				break;
			}
		}
	};

	/**
	 * 随机选取一条分享文案构建分享参数
	 */
	private ContactInfo buildShareData() {
		// The stored value is expected to be a JSON array of template objects with content, title
		// and url fields.
		String value = PrefsUtils.getMyLive();
		if (!TextUtils.isEmpty(value)) {
			try {
				JSONArray array = new JSONArray(value);
				// An empty array "[]" has no template to pick, so it is handled like an unset value.
				if (array.length() == 0) {
					Utils.showToast(context, "分享失败");
					Utils.dismissProgressDialog(activity);
					return null;
				}
				// Picks an index in [0, length), e.g. 0, 1 or 2 for three templates.
				JSONObject job = array.optJSONObject(new Random()
						.nextInt(array.length()));
				ContactInfo cInfo = new ContactInfo();
				cInfo.name = job.optString("content");
				cInfo.text = job.optString("title");
				// Every {roomId} in the template url becomes the current room id, e.g. 123 for
				// room 123.
				cInfo.summary = job.optString("url").replace("{roomId}",
						"" + activity.getRoomId());
				cInfo.detail = activity.anchorBean.getAnchor_avatar();
				// The chosen text and avatar are also kept in shareContent and shareAvatar.
				shareContent = cInfo.name;
				shareAvatar = cInfo.detail;
				return cInfo;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			Utils.showToast(context, "分享失败");
			Utils.dismissProgressDialog(activity);
			return null;
		}
	}

	public void show() {
		// Each call builds a new Dialog, sized full width at the bottom and closed by a touch
		// outside it.
		dialog = new Dialog(activity, R.style.dialog);
		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		View view = mLayoutInflater.inflate(R.layout.share_dialog, null);
		ImageView share_wx_space = (ImageView) view
				.findViewById(R.id.iv_share_wx_space);
		ImageView share_wx_friend = (ImageView) view
				.findViewById(R.id.iv_share_wx_friend);
		ImageView share_qzone = (ImageView) view
				.findViewById(R.id.iv_share_qzone);
		ImageView share_qq = (ImageView) view.findViewById(R.id.iv_share_qq);
		ImageView share_sina = (ImageView) view
				.findViewById(R.id.iv_share_sina);
		share_wx_space.setOnClickListener(shareClickListener);
		share_wx_friend.setOnClickListener(shareClickListener);
		share_qzone.setOnClickListener(shareClickListener);
		share_qq.setOnClickListener(shareClickListener);
		share_sina.setOnClickListener(shareClickListener);
		dialog.setContentView(view);
		android.view.Window window = dialog.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.animationStyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only these three request codes are forwarded, and only after a button tap has created a
		// ShareManager.
		if (platformShare != null
				&& (requestCode == 10103
						|| requestCode == 10001 || requestCode == 10104))
			platformShare.onActivityResult(requestCode, resultCode, data);
	}
}
