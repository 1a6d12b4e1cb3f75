/*
 * Tracks the room's timed red packets and drives a banner (container) that shows the head packet's
 * image and countdown. Packets arrive from a room HTTP fetch or from messages, and both paths go
 * through addPacketTimer. A packet with no time left opens the detail page at once; any other
 * packet gets a PacketCountDownTimer and joins packetList. Only the head packet's timer carries
 * timerListener, so only it updates the countdown text. A finishing timer removes its own packet,
 * and when it is the head timer, its listener hands the display to the new head or hides the
 * banner.
 */
package com.alsania.show.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jumei.ui.R;
import com.alsania.image.ImageLoaderHelper;
import com.alsania.image.ResourceConfig;
import com.alsania.http.HttpRequest;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.net.ServerApi;
import com.alsania.show.bean.redpacket.RedPacketNewBean;
import com.alsania.show.view.redpacket.RedPacketDialogManager;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Logger;
import com.alsania.utils.Utils;
import com.alsania.utils.Debouncer;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedPacketNewManager {

	private ArrayList<RedPacketNewBean> packetList = new ArrayList<>();
	private AudioShowActivity activity;
	private LinearLayout container;
	private ImageView typeImage;
	private TextView countDownText;


	public RedPacketNewManager(AudioShowActivity activity, LinearLayout container) {
		this.activity = activity;
		this.container = container;

		// initViews needs container to already hold the type image and the countdown text views.
		initViews();
	}

	/**
	 * 请求当前房间内的红包数据
	 */
	public void requestRoomPackets() {
		RequestParams params = new RequestParams();
		int roomId = activity.getRoomId();
		ResponseParser parser = new ResponseParser(1);
		String url = String.format("v2/multiRedPacket/room/%d", roomId);
		url = ServerApi.getInstance().buildSessionUrl(url);
		HttpRequest httpRequest = new HttpRequest(url, params, parser, activity);

		// roomId is captured at request time so that the response can be checked against the
		// current room.
		httpRequest.executeGet((req, objs) -> onRoomPacketsResponse(roomId, req, objs));
	}

	private void onRoomPacketsResponse(int roomId, HttpRequest req, Object obj) {
		// Non-JSON results and responses that arrive after the activity starts finishing are
		// ignored, and so is a response for a room the user has already left.
		if ((obj instanceof JSONObject) && (activity != null) && (!activity.isFinishing())) {
			if (roomId != activity.getRoomId()) return;
			JSONObject json = (JSONObject)obj;
			int status = json.optInt("statuscode");
			String message = json.optString("message");
			// A non-zero status shows the server's message as a toast; a missing data object or
			// roomRedPackets array ends quietly.
			if (status == 0) {
				JSONObject jsonDataObj = json.optJSONObject("data");
				if (jsonDataObj == null) return;

				JSONArray array = jsonDataObj.optJSONArray("roomRedPackets");
				if (array == null) {
					return;
				}

				ArrayList<RedPacketNewBean> packets = RedPacketNewBean.jsonToList(array);
				for (int i = 0; i < packets.size(); i++)
					addPacketTimer(packets.get(i));
			} else {
				Utils.showToast(message);
			}
		}
	}

	/**
	 * 将消息中的红包添加到倒计时队列中
	 */
	public void addPacketFromJson(JSONObject json) {
		RedPacketNewBean packet = RedPacketNewBean.jsonToBeanMsg(json);
		addPacketTimer(packet);
	}

	private void addPacketTimer(RedPacketNewBean redPacket) {
		if (null == redPacket) return;

		// getCountDown is in seconds. Zero or less opens the detail page right away, and the
		// packet is never added to packetList.
		if (redPacket.getCountDown() <= 0) {
			showPacketDetail(redPacket.getGameId());
		} else {
			// A countdown of 30 gives a 30000 ms timer that ticks every 1000 ms.
			PacketCountDownTimer timer = new PacketCountDownTimer(redPacket.getCountDown() * 1000, 1000);
			// An empty list means this packet becomes the head: the banner appears, this timer
			// gets the display listener and its image is loaded. Later packets count down without
			// touching the views.
			if (packetList.size() == 0) {
				container.setVisibility(View.VISIBLE);
				timer.setTickListener(timerListener);

				ImageLoaderHelper.loadUrlImage(redPacket.getImageKey(), typeImage);
			}
			timer.setGameId(redPacket.getGameId());
			timer.start();
			// The timer is stored on the bean so that clearPackets and onTimerFinished can reach
			// it through packetList.
			redPacket.setTimer(timer);
			packetList.add(redPacket);
		}
	}

	private void initViews() {
		typeImage = container.findViewById(R.id.iv_red_packet_new_type);
		countDownText = container.findViewById(R.id.tv_red_packet_new_count_down);

		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 只有一个红包时直接打开详情，否则打开红包列表
                if (packetList.size() == 1) {
					// When acquire returns true, the click is dropped without opening anything.
					if (Debouncer.forKey(0).acquire()) {
						return;
					}
					showPacketDetail(packetList.get(0).getGameId());
                }else{
                	showPacketList();
				}

			}
		});
	}

	/**
	 * Used as the empty completion callback passed to RedPacketDialogManager.show.
	 */
	private static void noop(){}

	/**
	 * 进入发红包界面
	 */
	public void showPacketDialogDefault() {
		// Only the send page passes playGame as true; its gameId and code are both 0.
		showPacketWebDialog(ResourceConfig.getRedPacketSendH5Url(),0,0,true);
	}

	/**
	 * 进入红包详情界面
	 */
	public void showPacketDetail(int packetId) {
		showPacketWebDialog(ResourceConfig.getRedPacketDetailH5Url(), packetId,0, false);
	}

	/**
	 * 打开红包结果界面
	 */
	public void showPacketDetailWithFlag(int packetId, int result) {
		showPacketWebDialog(ResourceConfig.getRedPacketResultH5Url(),packetId, result,false);
	}

	/**
	 * 展示红包webDialog
	 * @param url         要打开的h5页面链接
	 * @param gameId      红包id
	 */
	public void showPacketWebDialog(String url, int gameId,int code , boolean playGame) {
		RedPacketDialogManager instance = new RedPacketDialogManager();
		instance.show(activity,
				 url,
				 activity.getRoomId(),
				 gameId,
				 code,
				 playGame,
				 ()->noop()
						 );
	}

	private TimerEventListener timerListener = new TimerEventListener() {

		@Override
		public void onTimerTick(PacketCountDownTimer timer, int remainingSeconds) {
			// Shows whole seconds left, e.g. "12s".
			countDownText.setText(remainingSeconds + "s");
		}

		@Override
		public void onTimerFinished(PacketCountDownTimer timer) {
			if (packetList.size() != 0) {
				// onFinish has already removed the finished packet, so index 0 here is the next
				// packet, and its timer takes over the display.
				packetList.get(0).getTimer().setTickListener(timerListener);
				ImageLoaderHelper.loadUrlImage(packetList.get(0).getImageKey(), typeImage);
			} else {
				container.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Type of finishListener; it has the same two methods as TimerEventListener.
	 */
	public interface TimerTickListener {
		void onTimerTick(RedPacketNewManager.PacketCountDownTimer timer, int remainingSeconds);
		void onTimerFinished(RedPacketNewManager.PacketCountDownTimer timer);
	}

	public interface TimerEventListener {
		void onTimerTick(RedPacketNewManager.PacketCountDownTimer timer, int remainingSeconds);
		void onTimerFinished(RedPacketNewManager.PacketCountDownTimer timer);
	}

	/**
	 * Counts down one packet; gameId ties it to its entry in packetList.
	 */
	public class PacketCountDownTimer extends CountDownTimer {

		public int gameId;
		public int remainingSeconds;

		public TimerEventListener tickListener;
		public TimerTickListener finishListener;

		public PacketCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void setGameId(int id) {
			gameId = id;
		}

		public void setTickListener(TimerEventListener listener) {
			this.tickListener = listener;
		}

		@Override
		public void onFinish() {
			remainingSeconds = 0;
			// Finds the first packet with this timer's gameId. Removal is followed by break, so
			// the loop never continues over a shifted list.
			for (int i = 0; i < packetList.size(); i++) {
				RedPacketNewBean packet = packetList.get(i);
				if (packet.getGameId() != gameId) {
					continue;
				}
				// With no finishListener, the detail page opens unless the dialog map already
				// holds an entry keyed by this gameId.
				if(finishListener == null){
					Map dialogMap = RedPacketDialogManager.getInstance().getDialogMap();
					Logger.info("RedPacketWebDialog", "倒计时结束：dialogMap内容  === "+dialogMap.toString());
					if(!dialogMap.containsKey(packet.getGameId())) {
						Logger.info("RedPacketWebDialog", "倒计时结束：dialogMap中不包含该gameId，展示dialog  === "+packet.getGameId());
						showPacketDetail(packet.getGameId());
					}
				}
				packetList.remove(packet);
				break;
			}
			// Listeners run after the removal, so timerListener sees the new head.
			if (tickListener != null) {
				tickListener.onTimerFinished(this);
			}
			if (finishListener != null) {
				finishListener.onTimerFinished(this);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Truncates to whole seconds, e.g. 29999 ms gives 29.
			remainingSeconds = Integer.parseInt(String.valueOf(millisUntilFinished)) / 1000;
			if (tickListener != null) {
				tickListener.onTimerTick(this, remainingSeconds);
			}
			if (finishListener != null) {
				finishListener.onTimerTick(this, remainingSeconds);
			}
		}
	}

	/**
	 * 展示红包列表dialog
	 */
	public void showPacketList() {
		showPacketWebDialog(ResourceConfig.getRedPacketListH5Url(), 0,0,false);
	}
	/**
	 * 清空红包队列
	 */
	public void clearPackets() {
		// Resets the banner, then cancels every timer so that none of them later opens a detail
		// page or touches the views; CountDownTimer.cancel does not call onFinish.
		typeImage.setImageResource(0);
		countDownText.setText("");
		container.setVisibility(View.GONE);
		for (int i = 0; i < packetList.size(); i++)
			packetList.get(i).getTimer().cancel();
		packetList.clear();
	}
}
