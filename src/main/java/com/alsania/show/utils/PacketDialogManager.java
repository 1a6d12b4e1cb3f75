/*
 * Queues red-packet entries and shows them one at a time, each as a RedPacketDialog that is given
 * this manager. A 20107 service request answered on handler replaces the queue with the server's
 * list, while enqueuePacket appends one entry from a JSON message; both then try to show the next
 * entry. isShowing allows only one dialog at a time, and onDialogDismissed clears it and shows the
 * next. The constructor registers with EventBus, so release must be called to unregister and drop
 * the handler.
 */
package com.alsania.show.utils;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;

import com.alsania.domain.UserRankInfo;
import com.alsania.net.ApiConfig;
import com.alsania.service.ServiceTask;
import com.alsania.show.event.SendPacketEvent;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Logger;
import com.alsania.utils.PrefsUtils;
import com.alsania.view.DialogHelper;
import com.alsania.view.RedPacketDialog;
import com.alsania.view.SendRedPacketDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PacketDialogManager {
	private ArrayList<UserRankInfo> packetQueue;
	private boolean isShowing;
	private AudioShowActivity activity;
	private UserRankInfo currentPacket;

	public PacketDialogManager(AudioShowActivity activity) {
		this.activity = activity;
		packetQueue = new ArrayList<UserRankInfo>();
		EventBus.getDefault().register(this);
	}

	@SuppressWarnings("unchecked")
	private void onRefreshResponse(Object... params) {
		// Responses that arrive while the room is closing are dropped before any cast or queue
		// change.
		if (activity.roomClosing) {
			Logger.info("AudioShowActivity", "refresh->mShouldExitActivity=true");
			return;
		}
		int request = (Integer) params[0];
		Object result = params[1];
		if (result != null) {
			HashMap<?, ?> map = (HashMap<?, ?>) result;
			int statuscode = (Integer) map.get(ApiConfig.statusCodeKey);
			// Only a successful 20107 response is used. It clears the queue first, so entries
			// appended from messages before it arrives are discarded, even when the new list is
			// empty.
			if (request == 20107 && statuscode == 0) {
				ArrayList<UserRankInfo> packets = (ArrayList<UserRankInfo>) map
						.get("packets");
				packetQueue.clear();
				if (packets != null && packets.size() > 0) {
					packetQueue.addAll(packets);
				}
				showNextPacket();
			}
		}
	}

	private void showNextPacket() {
		// Nothing is shown while a dialog is open; onDialogDismissed calls this again once it
		// closes.
		if (!isShowing && packetQueue != null && packetQueue.size() > 0) {
			// Removing index 0 gives first-in, first-out order.
			currentPacket = packetQueue.remove(0);
			new RedPacketDialog(activity, this, PrefsUtils.loadLoginInfo(activity)
					.getUserId(), currentPacket.getTitle(),
					currentPacket.getImageUrl(), activity.getRoomId(),
					currentPacket.getSeq(), currentPacket.getLevel());
			isShowing = true;
		}
	}

	public void requestPackets() {
		// After release the handler is null, so no request is sent.
		if (handler != null) {
			HashMap<Object, Object> map = new HashMap<Object, Object>();
			map.put("roomid", activity.getRoomId());
			ServiceTask task = new ServiceTask(20107, map);
			activity.addTask(task, activity, handler);
		}
	}

	public void enqueuePacket(JSONObject job) {
		String imageUrl = job.optString("avatar");
		String title = job.optString("nickname");
		int fansCount = job.optInt("uid");
		int level = job.optInt("roomid");
		int seq = job.optInt("gameId");
		UserRankInfo packet = new UserRankInfo();
		packet.setImageUrl(imageUrl);
		packet.setTitle(title);
		packet.setSeq(seq);
		packet.setFansCount(level);
		packet.setLevel(fansCount);
		packetQueue.add(packet);
		showNextPacket();
	}

	public void showSendPacketDialog() {
		DialogHelper dialogHelper = new DialogHelper();
		SendRedPacketDialog sendPacketDialog = new SendRedPacketDialog(activity,
				dialogHelper, activity.getRoomId());
		dialogHelper.showDialogWithAnimation(activity,
				sendPacketDialog.createView(), 1.0F,
				Gravity.BOTTOM, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0);
	}

	/**
	 * Must be called when the current dialog closes, or the queue stalls with isShowing still
	 * true.
	 */
	public void onDialogDismissed() {
		isShowing = false;
		showNextPacket();
	}

	public void release() {
		EventBus.getDefault().unregister(this);
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (handler == null) {
				return;
			}
			// msg.what is read as the request code and msg.obj as the result map; arg1 is passed
			// but never read.
			onRefreshResponse(msg.what, msg.obj, msg.arg1);
		}
	};

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(SendPacketEvent event) {
		// Any other action is ignored.
		switch (event.action) {
		case SHOW_SEND_PACKET_DIALOG:
			showSendPacketDialog();
			break;
		}
	}
}
