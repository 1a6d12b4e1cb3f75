/*
 * Reads a server reply about army group rewards into a result map shaped like the other status
 * parsers: connect flag, status code and message, and on code 0 a rewardlist.
 * ArmyRewardBean.jsonToBean builds the beans from data.CustArmyGroupRewardlist.
 */
package com.alsania.domain;

import com.alsania.http.ResponseParser;
import com.alsania.net.ApiConfig;
import com.alsania.show.bean.ArmyRewardBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的军团奖励信息
 * 
 * 
 */
public class ArmyRewardResponse extends ResponseParser {

	public ArmyRewardResponse() {
		super(2);
	}

	public static HashMap<Object, Object> parseRewardList(String jsonStr) {
		HashMap<Object, Object> p = new HashMap<Object, Object>();

		// Reply "fail" gives connect=1 only, and a missing status object returns null.
		if (jsonStr.equals("fail")) { // 连接异常
			p.put("connect", 1);
		} else {
			p.put("connect", 0);
			try {
				JSONObject jo = new JSONObject(jsonStr);

				JSONObject st = jo.optJSONObject("status");
				if (st == null) {
					return null;
				}

				// An absent statuscode becomes -1 and counts as failure.
				int code = st.optInt("statuscode", -1);
				String msg = st.optString("message");
				p.put(ApiConfig.statusCodeKey, code);
				p.put(ApiConfig.messageKey, msg);

				if (code == 0) {
					JSONObject data = jo.optJSONObject("data");

					// A success response may carry no data object, in which case there is no
					// reward list.
					JSONArray array = data == null ? null : data.optJSONArray("CustArmyGroupRewardlist");
					// rewardlist is put only when the array has at least one entry.
					if (array != null && array.length() > 0) {
						ArrayList<ArmyRewardBean> rewardlist = new ArrayList<ArmyRewardBean>();
						rewardlist = ArmyRewardBean.jsonToBean(array);
						p.put("rewardlist", rewardlist);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return p;
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if(mResponse!=null){
			return parseRewardList(mResponse);
		}
		return null;
	}
}
