/*
 * Parses a ward-props reply into a list of WardPropsBean objects, each with its nested
 * PropShallBean props. parseResponseToHashMap forwards mResponse to the static parseWardProps,
 * which sets connect, the status code and the message, then on status 0 walks data.ward_props and
 * stores the beans under wardPropsBean. A reply with no status object yields null, and the literal
 * reply fail gives only connect set to 1.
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

public class WardPropsResponse extends ResponseParser {
	
	public WardPropsResponse() {
		super(2);
	}
	
	/**
	 * 解析守护道具消息
	 * 
	 * @param response 获取到的消息
	 * @return 消息map
	 */
	public static HashMap<Object, Object> parseWardProps(String response) {
		HashMap<Object, Object> ret = new HashMap<Object, Object>();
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
			// A missing statuscode reads as -1, so only an explicit 0 reaches the data branch.
			int statuscode = status.optInt("statuscode", -1);
			final String message = status.optString("message");
			ret.put(ApiConfig.statusCodeKey, statuscode);
			ret.put(ApiConfig.messageKey, message);
			if(statuscode==0){
				JSONObject data = resultObject.optJSONObject("data");
				JSONArray wardArray = null;
				// A success response without a "data" object leaves "wardPropsBean" out of the
				// map.
				if(data != null && data.has("ward_props")){
					wardArray = data.optJSONArray("ward_props");
					// has() alone does not decide it: a ward_props value that is not an array
					// makes optJSONArray return null, and an empty array is also skipped, so
					// wardPropsBean stays unset.
					if (wardArray != null && wardArray.length() > 0) {
						ArrayList<WardPropsBean> wardPropsBean = new ArrayList<WardPropsBean>();
						JSONArray propsArray = null;
						for (int j = 0; j < wardArray.length(); j++) {
							JSONObject o = wardArray.optJSONObject(j);
							WardPropsBean w = new WardPropsBean();
							w.setAnchorAvatar(o.optString("anchor_avatar"));
							w.setAnchorNickname(o.optString("anchor_nickname"));
							w.setFuid(o.optInt("fuid"));
							w.setRoomid(o.optInt("roomid"));
							// Every bean starts unselected, whatever the reply holds.
							w.setSelected(false);
							
							// propsArray is reassigned for each entry; when an entry's ward array
							// is missing or empty, setProps is not called for that bean.
							propsArray = o.optJSONArray("ward");
							if (propsArray != null && propsArray.length() > 0) {
								ArrayList<PropShallBean> propslist = new ArrayList<PropShallBean>();
								for (int i = 0; i < propsArray.length(); i++) {
									JSONObject propsobj = propsArray.optJSONObject(i);
									PropShallBean propsBean = new PropShallBean();
									// This copy of the prop fields leaves out fuid, which the
									// matching loop in UserMedalResponse sets through setFUid.
									propsBean.setAdmin_pid(propsobj.optInt("admin_pid"));
									propsBean.setPrice(propsobj.optInt("price"));
									propsBean.setName(propsobj.optString("name"));
									propsBean.setPic_url(propsobj.optString("pic_url"));
									propsBean.setAnchor_avatar(propsobj.optString("anchor_avatar"));
									propsBean.setDuration(propsobj.optString("duration"));
									propsBean.setDesc(propsobj.optString("desc"));
									propsBean.setRemain(propsobj.optInt("remain"));
									propsBean.setRoomid(propsobj.optInt("roomid"));
									propsBean.setRenew_pid(propsobj.optInt("renew_pid"));
									propsBean.setRenew_price(propsobj.optInt("renew_price"));
									propsBean.setStatus(propsobj.optInt("status"));
									propsBean.setAnchor_nickname(propsobj.optString("anchor_nickname"));
									propsBean.setSmall_url(propsobj.optString("small_url"));
									propslist.add(propsBean);
								}
								w.setProps(propslist);
							}
							wardPropsBean.add(w);
						}
						ret.put("wardPropsBean", wardPropsBean);
					}
				}
			}
			
		} catch (JSONException e) {
			// Malformed JSON is printed and swallowed, and the map is returned with the keys set
			// before the error.
			e.printStackTrace();
		}

		return ret;
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if (mResponse!=null) {
			return parseWardProps(mResponse);
		}
		return null;
	}

}
