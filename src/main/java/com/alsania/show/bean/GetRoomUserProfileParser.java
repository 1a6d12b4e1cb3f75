/*
 * Turns a raw room user profile response into a map of result entries for the ResponseParser base
 * class. parseResponseToHashMap hands the stored mResponse to the static parseFansConsumResult.
 * That method records a connect flag, then the status code and message. Only on status code 0 with
 * a data object does it add a filled RoomUserProfileBean under the key RoomUserProfileBean.
 * Callers read the map by these keys, so changing a key breaks them.
 */
package com.alsania.show.bean;

import com.alsania.http.ResponseParser;
import com.alsania.net.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRoomUserProfileParser extends ResponseParser {

	public GetRoomUserProfileParser() {
		super(2);
	}

	/**
	 * Returns null rather than an empty map when no response text is held, so the static parser is
	 * never called with null.
	 */
	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if (mResponse != null) {
			return parseFansConsumResult(mResponse);
		}

		return null;
	}

	public static HashMap<Object, Object> parseFansConsumResult(String result) {

		HashMap<Object, Object> hashmap = new HashMap<Object, Object>();

		// The literal text fail marks a failed connection: connect is set to 1 and nothing else is
		// parsed. Any other text sets connect to 0, even if it later fails to parse as JSON.
		if (result.equals("fail")) {
			hashmap.put("connect", 1);
		} else {

			hashmap.put("connect", 0);

			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject object = jsonObject.optJSONObject("status");
				if (object != null) {
					// Defaults to -1 so a status object without statuscode is not read as success.
					int statuscode = object.optInt("statuscode", -1);
					String message = object.optString("message");
					hashmap.put(ApiConfig.statusCodeKey, statuscode);
					hashmap.put(ApiConfig.messageKey, message);
					// Example: a status with statuscode 0 and a data object holding uid 5 stores
					// code 0, the message, and a bean with uid 5. Statuscode 3 would stop after
					// storing the code and message.
					if (statuscode == 0) {

						JSONObject parseObject = jsonObject
								.optJSONObject("data");

						if (parseObject != null) {
							RoomUserProfileBean mRoomUserProfileBean = new RoomUserProfileBean();
							// role is assigned to the field directly, while the other values go
							// through setters.
							mRoomUserProfileBean.role = parseObject
									.optInt("role");
							mRoomUserProfileBean.setAvatar(parseObject
									.optString("avatar"));
							mRoomUserProfileBean.setNickname(parseObject
									.optString("nickname"));
							mRoomUserProfileBean.setStamp(parseObject
									.optString("stamp"));
							mRoomUserProfileBean.setUid(parseObject
									.optInt("uid"));
							mRoomUserProfileBean.setShowid(parseObject
									.optInt("showid"));
							mRoomUserProfileBean.setGender(parseObject
									.optInt("gender"));
							mRoomUserProfileBean.setWealthLevel(parseObject
									.optInt("wealthLevel"));
							mRoomUserProfileBean.setWealthLevelUrl(parseObject
									.optString("wealthLevelUrl"));
							mRoomUserProfileBean.setStarLevelUrl(parseObject
									.optString("starLevelUrl"));
							mRoomUserProfileBean.setArmyName(parseObject
									.optString("armyName"));
							mRoomUserProfileBean.setBadge(parseObject
									.optString("badge"));
							mRoomUserProfileBean.setArmyLevel(parseObject
									.optInt("armyLevel"));

							mRoomUserProfileBean.setTitleUrl(parseObject
									.optString("titleUrl"));
							mRoomUserProfileBean.setPrettyNoUrl(parseObject
									.optString("prettyNoUrl"));
							mRoomUserProfileBean.setWandUrl(parseObject
									.optString("wandUrl"));
							mRoomUserProfileBean.setRoleUrl(parseObject.optString("roleUrl"));
							mRoomUserProfileBean.setVipUrl(parseObject.optString("vipUrl"));
							mRoomUserProfileBean.setVip(parseObject.optInt("vip"));
							mRoomUserProfileBean.setIntro(parseObject.optString("intro"));
							mRoomUserProfileBean.setClothes(parseObject
									.optString("clothes"));
							//勋章
							JSONArray ja = parseObject
									.optJSONArray("medals");
							// Always set, and empty when medals is absent, so the bean's medal
							// list is never null after parsing here.
							ArrayList<String> badList = new ArrayList<String>();
							if (ja != null) {
								for (int i = 0; i < ja
										.length(); i++) {
									badList.add(ja
											.optString(i));
								}
							}
							mRoomUserProfileBean.setMedalList(badList);
							hashmap.put("RoomUserProfileBean", mRoomUserProfileBean);
						}
					}
				}
			} catch (JSONException e) {
				// On malformed JSON the map keeps connect 0 and whatever status entries were
				// stored before the failure.
				e.printStackTrace();
			}
		}
		return hashmap;
	}

}
