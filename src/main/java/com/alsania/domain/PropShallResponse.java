/*
 * Parses a reply listing owned vehicle props and ward props into one result map. After the connect
 * flag and the status code and message, a code 0 reply fills PropShallBean lists from
 * data.vehicle_props under the key tag and from data.ward_props under wardPropsBean. Both lists
 * use the same bean type but read different key sets, so which setters are filled depends on the
 * list.
 */
package com.alsania.domain;

import com.alsania.http.ResponseParser;
import com.alsania.net.ApiConfig;
import com.alsania.show.bean.PropShallBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的座驾和守护道具数据
 * 
 * 
 */
public class PropShallResponse extends ResponseParser {

	public PropShallResponse() {
		super(2);
	}

	public static HashMap<Object, Object> parsePropShall(String jsonStr) {
		HashMap<Object, Object> p = new HashMap<Object, Object>();

		// Reply "fail" gives only connect=1, and a missing status object returns null. Unparsable
		// text leaves only connect=0, since the opt lookups do not throw.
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

				// An absent statuscode becomes -1, which is treated as failure.
				int code = st.optInt("statuscode", -1);
				String msg = st.optString("message");
				p.put(ApiConfig.statusCodeKey, code);
				p.put(ApiConfig.messageKey, msg);

				if (code == 0) {
					// A success response missing data is read as an empty data object.
					JSONObject data = jo.optJSONObject("data");
					if (data == null) {
						data = new JSONObject();
					}
					// tag is put only when vehicle_props has entries; otherwise the key is absent
					// rather than empty.
					JSONArray array = data.optJSONArray("vehicle_props");
					ArrayList<PropShallBean> tag = new ArrayList<PropShallBean>();
					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.optJSONObject(i);
							PropShallBean propShallBean = new PropShallBean();
							propShallBean.setAdmin_pid(jsonObject.optInt("admin_pid"));
							propShallBean.setRenew_pid(jsonObject.optInt("renew_pid"));
							// Vehicle entries take their description from descr, while ward
							// entries below read desc, and only vehicle entries read discount.
							propShallBean.setDesc(jsonObject.optString("descr"));
							propShallBean.setDuration(jsonObject.optString("duration"));
							propShallBean.setPic_url(jsonObject.optString("pic_url"));
							propShallBean.setName(jsonObject.optString("name"));
							propShallBean.setRenew_price(jsonObject.optInt("renew_price"));
							propShallBean.setRemain(jsonObject.optInt("remain"));
							propShallBean.setSmall_url(jsonObject.optString("small_url"));
							propShallBean.setStatus(jsonObject.optInt("status"));
							propShallBean.setDiscount(jsonObject.optInt("discount"));
							tag.add(propShallBean);
						}
						p.put("tag", tag);
					}
					// has() is also true for a key holding JSON null; optJSONArray then returns
					// null and the length check skips the block.
					if (data.has("ward_props")) {
						JSONArray jsonArray = data.optJSONArray("ward_props");
						ArrayList<PropShallBean> wardPropsBean = new ArrayList<PropShallBean>();
						if (jsonArray != null && jsonArray.length() > 0) {
							ArrayList<PropShallBean> wardPropses = new ArrayList<PropShallBean>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject wardPropObject = jsonArray.optJSONObject(i);
								PropShallBean propShallBean = new PropShallBean();
								propShallBean.setAdmin_pid(wardPropObject.optInt("admin_pid"));
								// Ward entries also carry a price, the anchor's avatar and
								// nickname, and a room id.
								propShallBean.setPrice(wardPropObject.optInt("price"));
								propShallBean.setName(wardPropObject.optString("name"));
								propShallBean.setPic_url(wardPropObject.optString("pic_url"));
								propShallBean.setAnchor_avatar(wardPropObject.optString("anchor_avatar"));
								propShallBean.setDuration(wardPropObject.optString("duration"));
								propShallBean.setDesc(wardPropObject.optString("desc"));
								propShallBean.setRemain(wardPropObject.optInt("remain"));
								propShallBean.setRoomid(wardPropObject.optInt("roomid"));
								propShallBean.setRenew_pid(wardPropObject.optInt("renew_pid"));
								propShallBean.setRenew_price(wardPropObject.optInt("renew_price"));
								propShallBean.setStatus(wardPropObject.optInt("status"));
								propShallBean.setAnchor_nickname(wardPropObject.optString("anchor_nickname"));
								propShallBean.setSmall_url(wardPropObject.optString("small_url"));
								wardPropses.add(propShallBean);
								wardPropsBean.add(propShallBean);
							}
							// Like tag, wardPropsBean is absent when the array is empty or
							// missing.
							p.put("wardPropsBean", wardPropsBean);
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
			return parsePropShall(mResponse);
		}
		return null;
	}
}
