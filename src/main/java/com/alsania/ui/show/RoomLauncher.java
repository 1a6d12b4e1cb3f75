/*
 * Opens a live room screen after first fetching the room's initial data from the server. One set
 * of entry points opens the viewing (pull-stream) screen and the other opens the broadcasting
 * (push-stream) screen. Both build the same room-specific URL and get the result in a listener.
 * They start the activity only when the response has statuscode 0 and a data object that parses
 * into a RoomInfo. The static isRequesting flag is shared by both paths and blocks another launch
 * while it is set, and no request starts while the push-stream activity is running.
 */
package com.alsania.ui.show;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.jumei.ui.R;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.image.DialogHelper;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.event.CardEvent;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RoomLauncher {
	/**
	 * Shared by every entry point. It is set before a request is sent and cleared on the failure
	 * branches of the pull path and at the start of the push callback. While it is true, new
	 * launch calls return without doing anything.
	 */
	public static boolean isRequesting = false;

	/**
	 * 拉流房间
	 */
	public static void enterPullStreamRoom(final Context context, final int roomid) {
		// Delegates with newTask false and no context map; all four pull overloads end in the last
		// one.
		enterPullStreamRoom(context, roomid, false);
	}

	/**
	 * 拉流房间
	 */
	public static void enterPullStreamRoom(final Context context, final int roomid, HashMap<String, String> contextMap) {
		enterPullStreamRoom(context, roomid, false, contextMap);
	}

	/**
	 * 拉流房间
	 * 
	 * @param newTask
	 *            Intent.FLAG_ACTIVITY_NEW_TASK
	 */
	public static void enterPullStreamRoom(final Context context, final int roomid, final boolean newTask) {
		enterPullStreamRoom(context, roomid, newTask, null);
	}

	/**
	 * 拉流房间
	 */
	public static void enterPullStreamRoom(final Context context, final int roomid, final boolean newTask,
			final HashMap<String, String> contextMap) {
		// Both guards must pass or the call is silently dropped, so a second tap while the first
		// request is pending does nothing.
		if (!isRequesting && !BaseActivity.isPushStreamActivityRunning()) {
			isRequesting = true;
			RequestParams params = new RequestParams();
			// For roomid 123 the path is v2/yrooms/123/initialRooms, passed through
			// HttpRequest.transform with 1 as its second argument; the push path builds the same
			// URL.
			String url = HttpRequest.transform(String.format("v2/yrooms/%d/initialRooms", roomid), 1);
			HttpRequest request = new HttpRequest(url, params, new ResponseParser(1), context);
			request.executeOnMain(new OnRequestFinishListener() {

				@Override
				public void onRequestFinish(HttpRequest httpRequest2, Object object) {

					// The intent and its extras are prepared before the response is inspected, but
					// the intent is only started on the success branch.
					Intent intent = new Intent(context, PullStreamActivity.class);
					if (newTask) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					if (contextMap != null) {
						intent.putExtra("contextMap", contextMap);
					}
					intent.putExtra("roomid", roomid);

					if (object instanceof JSONObject) {
						JSONObject jobj = (JSONObject) object;
						int status = jobj.optInt("statuscode");
						String message = jobj.optString("message");
						JSONObject valueObj = jobj.optJSONObject("data");
						// Success needs both statuscode 0 and a data object; optInt returns 0 when
						// statuscode is absent, so the data check is what rejects such a response.
						if (status == 0 && valueObj != null) {

							RoomInfo roomInfo = RoomInfo.jsonToBean(valueObj.toString());
							// If the data does not parse into a RoomInfo, the server's message is
							// shown instead of opening the room.
							if (roomInfo == null) {
								isRequesting = false;
								Utils.showToast(message);
								return;
							}
							intent.putExtra("bigAvatar", valueObj.optString("big_avatar"));
							intent.putExtra("roomInfo", roomInfo);
							context.startActivity(intent);
							return;
						}
						isRequesting = false;
						Utils.showToast(message);
					} else {
						isRequesting = false;
						Utils.showToast(R.string.dialog_text_can_not_connect_serv);
					}
				}
			});
		}
	}

	/**
	 * Sends the same request as the pull path but opens PushStreamActivity and handles two special
	 * status codes. A requestCode of 0 starts the activity plainly; any other value starts it for
	 * a result, so the caller's onActivityResult receives it.
	 */
	public static void enterPushStreamRoom(final BaseActivity activity, final int roomId, final int requestCode) {
		if (!isRequesting && !BaseActivity.isPushStreamActivityRunning()) {
			isRequesting = true;
			RequestParams params = new RequestParams();
			String url = HttpRequest.transform(String.format("v2/yrooms/%d/initialRooms", roomId), 1);
			HttpRequest request = new HttpRequest(url, params, new ResponseParser(1), activity);
			request.executeOnMain(new OnRequestFinishListener() {
				@Override
				public void onRequestFinish(HttpRequest request, Object result) {
					// Cleared first here, so every outcome below, success included, allows the
					// next launch.
					isRequesting = false;
					Intent intent = new Intent(activity, PushStreamActivity.class);
					intent.putExtra("roomid", roomId);
					if (result instanceof JSONObject) {
						JSONObject jobj = (JSONObject) result;
						int code = jobj.optInt("statuscode");
						String msg = jobj.optString("message");

						JSONObject valueObj = jobj.optJSONObject("data");
						if (code == 0 && valueObj != null) {
							RoomInfo roomInfo = RoomInfo.jsonToBean(valueObj.toString());
							if (roomInfo == null) {
								Utils.showToast(msg);
								return;
							}
							intent.putExtra("roomInfo", roomInfo);
							if (requestCode != 0) {
								activity.startActivityForResult(intent, requestCode);
							} else {
								activity.startActivity(intent);
							}
						} else if (code == -44006) {
							// Status -44006 shows the server message in a confirm dialog whose
							// click listener does nothing.
							DialogHelper.showConfirmDialog(activity, msg, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
						} else if (code == -4214) {
							// Status -4214 shows nothing here; it posts a CardEvent on the default
							// EventBus for a subscriber to act on.
							EventBus.getDefault().post(new CardEvent(CardEvent.CardAction.REPLACE_ANCHOR_AUTHENTICATION));
						} else {
							Utils.showToast(msg);
						}
					} else {
						Utils.showToast(R.string.dialog_text_can_not_connect_serv);
					}
				}
			});
		}
	}
}
