/*
 * Opens a live room screen after fetching the room's initial info. The server reply is parsed into
 * a RoomInfo and attached to the caller's intent, or a toast explains the failure. A static flag
 * lets only one such request run at a time.
 */
package com.alsania.utils;

import android.content.Context;
import android.content.Intent;

import com.jumei.ui.R;
import com.alsania.http.HttpRequest;
import com.alsania.http.OnRequestFinishListener;
import com.alsania.http.RequestParams;
import com.alsania.http.ResponseParser;
import com.alsania.show.bean.RoomInfo;

import org.json.JSONObject;

/**
 * 进入直播间的辅助类。
 */

public class RoomEnterHelper {

    private static boolean requesting;

    public static void openRoom(final Context context, final Intent intent, int roomId) {
        // While a request is pending, further calls return at once and are dropped, not queued.
        if (requesting) {
            return;
        }
        requesting = true;
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        // Room id 42 gives the path v2/yrooms/42/initialRooms before it is passed to
        // HttpRequest.transform.
        String url = HttpRequest.transform(String.format("v2/yrooms/%d/initialRooms", roomId), 1);
        new HttpRequest(url, params, parser, context)
                .executeOnMain(new OnRequestFinishListener() {

                    @Override
                    public void onRequestFinish(HttpRequest httpRequest2,
                                                Object result) {
                        // The flag is cleared first, so any outcome, including an error reply,
                        // allows the next open.
                        requesting = false;
                        if (result instanceof JSONObject) {
                            JSONObject json = (JSONObject) result;
                            int statuscode = json.optInt("statuscode");
                            String message = json.optString("message");
                            JSONObject jsonInfo = json.optJSONObject("data");
                            // optInt yields 0 when statuscode is missing, so a reply that lacks it
                            // but has a data object still counts as success.
                            if (statuscode == 0 && jsonInfo != null) {
                                RoomInfo roomInfo = RoomInfo.jsonToBean(jsonInfo.toString());
                                if (roomInfo == null) {
                                    Utils.showToast(message);
                                } else {
                                    // The big_avatar string from the data object travels as a
                                    // separate extra next to the parsed room.
                                    intent.putExtra("bigAvatar",
                                            jsonInfo.optString("big_avatar"));
                                    intent.putExtra("roomInfo", roomInfo);
                                    context.startActivity(intent);
                                }
                            } else {
                                Utils.showToast(message);
                            }
                        } else {
                            // A result that is not a JSONObject is treated as a connection
                            // failure.
                            Utils.showToast(R.string.dialog_text_can_not_connect_serv);
                        }
                    }

                });
    }
}
