/*
 * Parses a user-card JSON reply into a single UserCardAchievementInfo. parseResponseToHashMap
 * forwards mResponse to the static parseUserCard, which sets connect, the status code and the
 * message. On status 0 with a data object, it fills the info's car, clothes and VIP URL lists and
 * its wand credits, then stores it under UserCardAchievementInfo. A missing status object yields
 * null.
 */
package com.alsania.domain;

import com.alsania.domain.store.WandRight;
import com.alsania.http.ResponseParser;
import com.alsania.net.ApiConfig;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCardResponse extends ResponseParser {
	
	public UserCardResponse() {
		super(2);
	}
	
	/**
	 * 解析用户卡片 成就数据消息
	 * 
	 * @param response 获取到的消息
	 * @return 消息map
	 */
	public static HashMap<Object, Object> parseUserCard(String response) {
		HashMap<Object, Object> ret = new HashMap<Object, Object>();
		// A reply of exactly "fail" returns only connect set to 1.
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
			// A missing statuscode reads as -1, which keeps the data branch closed.
			int statuscode = status.optInt("statuscode", -1);
			final String message = status.optString("message");
			ret.put(ApiConfig.statusCodeKey, statuscode);
			ret.put(ApiConfig.messageKey, message);
			if(statuscode==0){
				JSONObject data = resultObject.optJSONObject("data");

				if (data != null) {
					UserCardAchievementInfo l = new UserCardAchievementInfo();
					JSONArray vehiclesArray = data.optJSONArray("vehicles");
					// Each URL list is filled in array order with one optString result per
					// element, so each list gains as many entries as its array has.
					if(vehiclesArray!=null && vehiclesArray.length() > 0){
						for (int j = 0; j < vehiclesArray.length(); j++) {
							String o = vehiclesArray.optString(j);
							l.getCarUrls().add(o);
						}
					}
					JSONArray clothesArray = data.optJSONArray("clothesList");
					if(clothesArray!=null && clothesArray.length() > 0){
						for (int j = 0; j < clothesArray.length(); j++) {
							String o = clothesArray.optString(j);
							l.getClothUrls().add(o);
						}
					}
					JSONArray vipStatusInfoArray = data.optJSONArray("vipStatusInfo");
					if(vipStatusInfoArray!=null && vipStatusInfoArray.length() > 0){
						for (int j = 0; j < vipStatusInfoArray.length(); j++) {
							String o = vipStatusInfoArray.optString(j);
							l.getVipUrls().add(o);
						}
					}
					// This array may be null; it is passed on to WandRight.parseList
					// as is.
					JSONArray userWandCreditsArray = data.optJSONArray("userWandCredits");
					l.setWandCredits(WandRight.parseList(userWandCreditsArray));
				
					// The info object is stored only when data exists; otherwise the map holds
					// just connect, the status code and the message.
					ret.put("UserCardAchievementInfo", l);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if (mResponse!=null) {
			return parseUserCard(mResponse);
		}
		return null;
	}

}
