/*
 * Parses a managed-rooms JSON reply into a map. parseResponseToHashMap passes mResponse to
 * parseManageRooms, which sets connect, copies the status code and message, and on status 0
 * collects ManageRoom entries and their count. A reply without status gives null.
 */
package com.alsania.domain;

import com.alsania.http.ResponseParser;
import com.alsania.net.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageRoomsResponse extends ResponseParser {
	
	public ManageRoomsResponse() {
		super(2);
	}
	
	/**
	 * 解析管理房间数据消息
	 * 
	 * @param response 获取到的消息
	 * @return 消息map
	 */
	public static HashMap<Object, Object> parseManageRooms(String response) {
		HashMap<Object, Object> ret = new HashMap<Object, Object>();
		// The exact text "fail" returns a map holding only connect set to 1.
		if (response.equals("fail")) {
			ret.put("connect", 1);
			return ret;
		} else {
			ret.put("connect", 0);
		}
		try {
			JSONObject resultObject = new JSONObject(response);
			JSONObject status = resultObject.optJSONObject("status");
			if(status==null){
				return null;
			}
			int statuscode = status.optInt("statuscode", -1);
			final String message = status.optString("message");
			ret.put(ApiConfig.statusCodeKey, statuscode);
			ret.put(ApiConfig.messageKey, message);
			if(statuscode==0){
				JSONObject data = resultObject.optJSONObject("data");
				// A success reply without data is treated as an empty data object.
				if (data == null) {
					data = new JSONObject();
				}
				JSONArray mrArray = data.optJSONArray("manage_rooms");
				// manage_rooms is added only for a non-empty array; entries that are not objects,
				// or that ManageRoom.parse turns into null, are skipped.
				if (mrArray != null && mrArray.length() > 0) {
					ArrayList<ManageRoom> u = new ArrayList<ManageRoom>();
					for (int i = 0; i < mrArray.length(); i++) {
						JSONObject user = mrArray.optJSONObject(i);
						if (user != null) {
							ManageRoom mr = ManageRoom.parse(user.toString());
							if (mr != null) {
								u.add(mr);
							}
						}
					}
					ret.put("manage_rooms", u);
				}
				// Always set on the success path, as 0 when missing, even if manage_rooms was not
				// added.
				ret.put("manage_room_num", data.optInt("manage_room_num"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if (mResponse!=null) {
			return parseManageRooms(mResponse);
		}
		return null;
	}

}
