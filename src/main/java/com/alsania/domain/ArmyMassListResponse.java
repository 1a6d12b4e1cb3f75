/*
 * Turns a server reply into a result map for a list of army group mass messages, either through
 * the base parser hook or directly through the static parseMassList. The map gets a connect flag,
 * then the status code and message under the ApiConfig keys, and on code 0 a masslist of
 * ArmyMassListBean filled field by field from data.massDynamicList.
 */
package com.alsania.domain;

import com.alsania.http.ResponseParser;
import com.alsania.net.ApiConfig;
import com.alsania.show.bean.ArmyMassListBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的军团动态消息列表
 * 
 * 
 */
public class ArmyMassListResponse extends ResponseParser {

	public ArmyMassListResponse() {
		super(2);
	}

	/**
	 * The literal reply "fail" marks a connection error and yields only connect=1. A reply without
	 * a status object returns null instead of a map, so callers must handle both. Only the
	 * JSONObject constructor can throw here, so unparsable text leaves just connect=0.
	 */
	public static HashMap<Object, Object> parseMassList(String jsonStr) {
		HashMap<Object, Object> p = new HashMap<Object, Object>();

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

				// A missing statuscode reads as -1, which never counts as success.
				int code = st.optInt("statuscode", -1);
				String msg = st.optString("message");
				p.put(ApiConfig.statusCodeKey, code);
				p.put(ApiConfig.messageKey, msg);

				if (code == 0) {
					JSONObject data = jo.optJSONObject("data");
					if(data!=null) {

						JSONArray array = data.optJSONArray("massDynamicList");
						// An empty or absent array leaves out the masslist key rather than storing
						// an empty list.
						if (array != null && array.length() > 0) {
							ArrayList<ArmyMassListBean> masslist = new ArrayList<ArmyMassListBean>();

							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.optJSONObject(i);

								ArmyMassListBean massListBean = new ArmyMassListBean();
								massListBean.setRoomId(obj.optInt("roomId"));
								massListBean.setArmyGroupId(obj.optInt("armyGroupId"));
								massListBean.setSubType(obj.optInt("subType"));
								massListBean.setType(obj.optInt("type"));
								massListBean.setMassDate(obj.optLong("massDate"));
								massListBean.setNickName(obj.optString("nickName"));
								massListBean.setTitle(obj.optString("title"));
								massListBean.setManagerNickName(obj.optString("managerNickName"));
								massListBean.setMessage(obj.optString("message"));
								massListBean.setAvatar(obj.optString("avatar"));
								massListBean.setArmyName(obj.optString("armyName"));
								masslist.add(massListBean);
							}

							p.put("masslist", masslist);
						}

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
			return parseMassList(mResponse);
		}
		return null;
	}
}
