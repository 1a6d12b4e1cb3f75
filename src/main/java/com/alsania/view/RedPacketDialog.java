/*
 * Shows a red-packet dialog over an AudioShowActivity that lets the user open or close a packet.
 * The constructor inflates three views (get, success, nothing), wires one click listener to them
 * and shows the get view at once. Opening sends service task 20105, and its reply in resultHandler
 * swaps the content to the success view, crediting the amount to the room's money, or to the
 * nothing view. Closing from the get view sends task 20108 and dismisses. Every dismissal calls
 * back into the PacketDialogManager.
 */
package com.alsania.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.jumei.ui.R;
import com.alsania.domain.GamePacket;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.show.utils.PacketDialogManager;
import com.alsania.ui.CardActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.Debouncer;

import java.util.HashMap;
import java.util.List;

public class RedPacketDialog {

	private PacketDialogManager callback;

	private Dialog dialog;

	private AudioShowActivity activity;

	private View successView;

	private View getView;

	private View nothingView;

	private RedPacketCountDownTimer countDownTimer;

	private Button getButton;

	private int uid;

	private int roomId;

	private int gameId;

	private TextView giftNameText;

	private TextView getCloseText;

	private TextView timerText;

	private TextView nothingNameText;

	private TextView nothingCloseText;

	private TextView successNameText;

	private TextView moneyText;

	private TextView closeText;

	/**
	 * Written only through setState, which the reply handler calls with 1.
	 */
	private int state = 0;

	private ImageView getIcon;
	private ImageView successIcon;
	private ImageView nothingIcon;

	private String senderName;
	private String iconUrl;
	private int amount;

	/**
	 * Gate for the open request: cleared when task 20105 is sent and set again when any 20105
	 * message arrives, even with a null result.
	 */
	private boolean requesting = true;

	private int	cardId;

	/**
	 * Stores the values first because initViews shows the dialog immediately and reads senderName
	 * and iconUrl.
	 */
	public RedPacketDialog(AudioShowActivity activity,
						   PacketDialogManager callback, int uid, String senderName,
						   String icoUrl, int roomId, int gameId,
						   int cardId) {

		this.activity = activity;
		this.callback = callback;
		this.senderName = senderName;
		this.iconUrl = icoUrl;
		this.roomId = roomId;
		this.uid = uid;
		this.gameId = gameId;
		this.cardId = cardId;
		initViews();
	}

	private Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case 20105:

					HashMap<Object, Object> map = (HashMap<Object, Object>) msg.obj;
					if (map != null) {
						Integer statusCode = (Integer) map.get(ApiConfig.statusCodeKey);
						String message = (String) map
								.get(ApiConfig.messageKey);

						// Success is a status equal to ApiConfig.channelFlag; only the first
						// packet in the list is used.
						if (statusCode == ApiConfig.channelFlag) {
							List<GamePacket> packets = (List<GamePacket>) map.get("packets");
							GamePacket packet = packets.get(0);
							senderName = packet.getSenderName();
							iconUrl = packet.getIconUrl();
							amount = packet.getAmount();
							successNameText.setText(senderName+activity.getResources().getString(R.string.red_packet_get_first_suffix));
							ImageLoader.getInstance(activity).displayImage(iconUrl, successIcon, new RedPacketImageListener(successIcon));
							moneyText.setText("" + amount);
							dialog.setContentView(successView);

							// Adds the packet to the room's stored money: 100 plus an amount of 5
							// gives 105.
							activity.roomBaseInfo.setMoney(activity.roomBaseInfo
									.getMoney() + amount);
						} else {
							Utils.showToast(activity.getApplicationContext(),
									message);
							// The nothing view keeps the sender name and icon given to the
							// constructor.
							ImageLoader.getInstance(activity).displayImage(iconUrl, nothingIcon, new RedPacketImageListener(nothingIcon));
							nothingNameText.setText(senderName);
							dialog.setContentView(nothingView);
						}

						setState(1);
					}
					// Outside the null check, so a null result still allows another open request.
					requesting = true;
					break;

			}
		}

	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			// When acquire returns true the click is dropped.
			if (Debouncer.forKey(0).acquire()) {
				return;
			}
			switch (view.getId()) {
				case R.id.imageView_icon_redpacket_get:
				case R.id.imageView_icon_redpacket_nothing:
				case R.id.imageView_icon:
					// Any of the three icons opens CardActivity with the card id unless it equals
					// ApiConfig.lastErrorCode.
					if (cardId != ApiConfig.lastErrorCode) {
						Intent intent = new Intent(activity, CardActivity.class);
						intent.putExtra("id", cardId);
						activity.startActivity(intent);
					}

					break;
				case R.id.button_redpacket_get:

					if (dialog != null) {

						// Stops the countdown, if one exists, before asking to open.
						if (countDownTimer != null) {

							countDownTimer.cancel();
						}
						requestOpen(uid, roomId, gameId);

					}
					break;

				case R.id.tv_redpacket_get_close:

					if (countDownTimer != null) {

						countDownTimer.cancel();
					}
					// No break follows, so the close request is followed by the same dismissal as
					// the other two close labels.
					requestClose(uid, roomId, gameId);
				case R.id.tv_redpacket_nothing_close:
				case R.id.tv_close:
					dismissDialog();
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Ignored while an earlier open request is still waiting for its reply.
	 */
	private void requestOpen(int uid, int roomId, int gameId) {

		if (requesting) {
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("uid", uid);
			params.put("roomId", roomId);
			params.put("gameId", gameId);
			ServiceTask task = new ServiceTask(
					20105, params);
			activity.addTask(task, activity, resultHandler);
			requesting = false;
		}

	}

	/**
	 * Sent without a handler, so its reply is not processed here.
	 */
	private void requestClose(int uid, int roomId, int gameId) {

		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("uid", uid);
		params.put("roomId", roomId);
		params.put("gameId", gameId);
		ServiceTask task = new ServiceTask(20108,
				params);
		activity.addTask(task, activity);
	}

	/**
	 * Finds the parts of each inflated view by id and attaches the shared click listener; it ends
	 * by calling show, so a constructed instance is already on screen.
	 */
	private void initViews() {

		successView = View.inflate(activity, R.layout.dialog_redpacket_success,
				null);
		getView = View.inflate(activity, R.layout.dialog_redpacket_get, null);
		nothingView = View.inflate(activity, R.layout.dialog_redpacket_nothing,
				null);

		getButton = (Button) getView.findViewById(R.id.button_redpacket_get);

		nothingNameText = (TextView) nothingView
				.findViewById(R.id.textView_redpacket_nothing_name);
		nothingIcon = (ImageView) nothingView.findViewById(R.id.imageView_icon_redpacket_nothing);
		getCloseText = (TextView) getView
				.findViewById(R.id.tv_redpacket_get_close);
		timerText = (TextView) getView.findViewById(R.id.tv_redpacket_get_timer);
		getIcon = (ImageView) getView.findViewById(R.id.imageView_icon_redpacket_get);
		giftNameText = (TextView) getView.findViewById(R.id.textView_redpacket_get_name);

		nothingCloseText = (TextView) nothingView
				.findViewById(R.id.tv_redpacket_nothing_close);

		successNameText = (TextView) successView
				.findViewById(R.id.textView_name);
		moneyText = (TextView) successView.findViewById(R.id.textView_money);
		successIcon = (ImageView) successView.findViewById(R.id.imageView_icon);
		nothingIcon = (ImageView) nothingView.findViewById(R.id.imageView_icon_redpacket_nothing);

		closeText = (TextView) successView.findViewById(R.id.tv_close);

		nothingIcon.setOnClickListener(clickListener);
		getIcon.setOnClickListener(clickListener);
		successIcon.setOnClickListener(clickListener);
		nothingCloseText.setOnClickListener(clickListener);
		closeText.setOnClickListener(clickListener);
		getButton.setOnClickListener(clickListener);
		getCloseText.setOnClickListener(clickListener);

		show();
	}

	/**
	 * Each call builds a new Dialog and replaces the field, then puts the get view on it with the
	 * sender name and icon.
	 */
	public void show() {

		dialog = new Dialog(activity, R.style.red_packet_dialog_style);
		// Touches outside the window do not close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {

				// Runs on every dismissal, whichever path caused it.
				callback.onDialogDismissed();
			}
		});

		giftNameText.setText(senderName);
		ImageLoader.getInstance(activity).displayImage(iconUrl, getIcon, new RedPacketImageListener(getIcon));
		showDialog(dialog, getView);
	}

	/**
	 * On finish it acts like the close button: hides the timer, sends the close request and
	 * dismisses.
	 */
	class RedPacketCountDownTimer extends CountDownTimer {

		protected RedPacketCountDownTimer() {
			super(0L, 0L);
		}

		@Override
		public void onFinish() {
			timerText.setVisibility(View.GONE);
			requestClose(uid, roomId, gameId);
			dismissDialog();
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Shows only the seconds within the current minute as two digits: 65000 ms gives 65
			// seconds, then 5, shown as "05"; 0 shows "00".
			int time = Utils.parseInt(String.valueOf(millisUntilFinished)) / 1000;
			StringBuffer timeBuffer = new StringBuffer();
			int sec = time % 60;
			if (sec >= 10) {
				timeBuffer.append(sec);
			} else if (sec < 10 && sec > 0) {
				timeBuffer.append("0" + sec);
			} else {
				timeBuffer.append("00");
			}
			timerText.setText(timeBuffer);
		}
	}

	public void setState(int state) {

		this.state = state;
	}

	/**
	 * Pins the window to the bottom centre at 341 by 368 dp, converted to pixels, before setting
	 * the content and showing it.
	 */
	public void showDialog(Dialog dialog, View v) {

		WindowManager manager = dialog.getWindow().getWindowManager();

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		int width = DensityUtils.dp2px(activity, 341);
		int height = DensityUtils.dp2px(activity, 368);
		lp.width = width;
		lp.height = height;
		window.setAttributes(lp);

		dialog.setContentView(v);

		if (!(activity instanceof Activity)) {
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		dialog.show();
	}

	public void dismissDialog() {
		// Uses the dialog from the last show call; dismissal triggers the listener that notifies
		// the callback.
		dialog.dismiss();
	}

	/**
	 * 图片异步加载回调
	 */
	public class RedPacketImageListener implements ImageLoader.ImageListener {

		/**
		 * The view that receives the loaded image.
		 */
		private ImageView imageView;

		public RedPacketImageListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onErrorResponse(VolleyError arg0) {

		}

		@Override
		public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
			Bitmap img = imageContainer.getBitmap();

			// The loaded bitmap is rounded by Utils.toRoundBitmap before display; load errors
			// leave the view unchanged.
			imageView.setImageBitmap(Utils.toRoundBitmap(img, 0.0F));
		}

	}
}
