/*
 * Parses the user's medal and prop inventory reply into one map. parseResponseToHashMap forwards
 * mResponse to the static parseUserMedal, which sets connect, the status code and the message. On
 * status 0 with a data object, it copies scalar fields and turns each optional array into a list
 * of MedalListBean, WardPropsBean or PropShallBean under its own key. Each list key is present
 * only when its array is non-empty. A reply without a status object yields null.
 */
package com.alsania.domain;

import com.alsania.http.ResponseParser;
import com.alsania.net.ApiConfig;
import com.alsania.show.bean.MedalListBean;
import com.alsania.show.bean.PropShallBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserMedalResponse extends ResponseParser {
	
	public UserMedalResponse() {
		super(2);
	}
	
	/**
	 * 解析用户勋章及道具消息
	 * 
	 * @param response 获取到的消息
	 * @return 消息map
	 */
	public static HashMap<Object, Object> parseUserMedal(String response) {
		HashMap<Object, Object> ret = new HashMap<Object, Object>();
		// Exactly "fail" short-circuits with connect set to 1 and nothing else.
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
			// An absent statuscode becomes -1, so only an explicit 0 parses data.
			int statuscode = status.optInt("statuscode", -1);
			final String message = status.optString("message");
			ret.put(ApiConfig.statusCodeKey, statuscode);
			ret.put(ApiConfig.messageKey, message);
			if(statuscode==0){
				JSONObject data = resultObject.optJSONObject("data");
				if (data != null) {
					// These scalar fields default to 0 or an empty string when absent, so their
					// keys are always set once data exists.
					int ward_switch = data.optInt("ward_switch");
					ret.put("ward_switch", ward_switch);
					
					String user_level_url = data.optString("user_level_url");
					ret.put("user_level_url", user_level_url);
					
					String anchor_level_url = data.optString("anchor_level_url");
					ret.put("anchor_level_url", anchor_level_url);
					
					ret.put("usermedal_totalstatus", data.optInt("usermedal_totalstatus"));
					JSONArray anchorMadelArray = data.optJSONArray("anchor_medal");
					// Anchor medals and user medals fill the same MedalListBean fields; only the
					// order of the setter calls differs.
					if (anchorMadelArray != null && anchorMadelArray.length() > 0) {
						ArrayList<MedalListBean> medallist = new ArrayList<MedalListBean>();
						for (int j = 0; j < anchorMadelArray.length(); j++) {
							JSONObject o = anchorMadelArray.optJSONObject(j);
							// A fresh bean is made per element, so the list order follows the JSON
							// array order.
							MedalListBean m = new MedalListBean();
							m.setDesc(o.optString("desc"));
							m.setMedal_url(o.optString("medal_url"));
							m.setValidity(o.optInt("validity"));
							m.setIs_use(o.optInt("is_use"));
							m.setMedal_id(o.optInt("medal_id"));
							m.setNum(o.optInt("num"));
							m.setMedal_name(o.optString("medal_name"));
							m.setStatus(o.optInt("status"));
							medallist.add(m);
						}
						ret.put("anchor_medal", medallist);
					}
					// User medals go into a separate list under user_medal, independent of
					// anchor_medal.
					JSONArray userMedalArray = data.optJSONArray("user_medal");
					if (userMedalArray != null && userMedalArray.length() > 0) {
						ArrayList<MedalListBean> medallist = new ArrayList<MedalListBean>();
						for (int j = 0; j < userMedalArray.length(); j++) {
							JSONObject o = userMedalArray.optJSONObject(j);
							MedalListBean m = new MedalListBean();
							m.setDesc(o.optString("desc"));
							m.setMedal_url(o.optString("medal_url"));
							m.setValidity(o.optInt("validity"));
							m.setIs_use(o.optInt("is_use"));
							m.setMedal_id(o.optInt("medal_id"));
							m.setStatus(o.optInt("status"));
							m.setNum(o.optInt("num"));
							m.setMedal_name(o.optString("medal_name"));
							medallist.add(m);
						}
						ret.put("user_medal", medallist);
					}
					JSONArray wardArray = data.optJSONArray("ward_props");
					// Each ward_props entry becomes a WardPropsBean that holds its anchor
					// identity, starts unselected and carries its nested ward props list.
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
							w.setSelected(false);
							
							// propsArray is reassigned for every entry; an entry whose ward array
							// is missing or empty gets no setProps call.
							propsArray = o.optJSONArray("ward");
							if (propsArray != null && propsArray.length() > 0) {
								ArrayList<PropShallBean> propslist = new ArrayList<PropShallBean>();
								for (int i = 0; i < propsArray.length(); i++) {
									JSONObject propsobj = propsArray.optJSONObject(i);
									PropShallBean propsBean = new PropShallBean();
									// Nested ward props copy the full set of price, renewal,
									// duration and owner fields, including fuid, which the same
									// loop in WardPropsResponse does not set.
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
									propsBean.setFUid(propsobj.optInt("fuid"));
									propslist.add(propsBean);
								}
								w.setProps(propslist);
							}
							wardPropsBean.add(w);
						}
						ret.put("wardPropsBean", wardPropsBean);
					}
				
					//座驾
					JSONArray vehiclePropsArray = data.optJSONArray("vehicle_props");
					// Vehicle props reuse PropShallBean like ward props but leave out the anchor
					// and room fields and add a discount.
					if (vehiclePropsArray != null && vehiclePropsArray.length() > 0) {
						ArrayList<PropShallBean> vehiclepropslist = new ArrayList<PropShallBean>();
						for (int j = 0; j < vehiclePropsArray.length(); j++) {
							JSONObject o = vehiclePropsArray.optJSONObject(j);
								PropShallBean propsBean = new PropShallBean();
								propsBean.setAdmin_pid(o.optInt("admin_pid"));
								propsBean.setPrice(o.optInt("price"));
								propsBean.setName(o.optString("name"));
								propsBean.setPic_url(o.optString("pic_url"));
								propsBean.setDuration(o.optString("duration"));
								propsBean.setDesc(o.optString("desc"));
								propsBean.setRemain(o.optInt("remain"));
								propsBean.setStatus(o.optInt("status"));
								propsBean.setRenew_pid(o.optInt("renew_pid"));
								propsBean.setRenew_price(o.optInt("renew_price"));
								// The fallback of 100 applies only when discount is missing or not
								// numeric; an explicit value is kept as is.
								propsBean.setDiscount(o.optInt("discount",100));
								vehiclepropslist.add(propsBean);
						}
						ret.put("vehiclePropsBean", vehiclepropslist);
					}
					JSONArray luckNumberPropsArray = data.optJSONArray("luck_number_props");
					// luck_number props keep the number as a string and carry no picture URL and
					// no discount.
					if (luckNumberPropsArray != null && luckNumberPropsArray.length() > 0) {
						ArrayList<PropShallBean> luckNumberpropslist = new ArrayList<PropShallBean>();
						for (int j = 0; j < luckNumberPropsArray.length(); j++) {
							JSONObject o = luckNumberPropsArray.optJSONObject(j);
								PropShallBean propsBean = new PropShallBean();
								propsBean.setAdmin_pid(o.optInt("admin_pid"));
								propsBean.setPrice(o.optInt("price"));
								propsBean.setName(o.optString("name"));
								propsBean.setLuck_number(o.optString("luck_number"));
								propsBean.setDuration(o.optString("duration"));
								propsBean.setDesc(o.optString("desc"));
								propsBean.setRemain(o.optInt("remain"));
								propsBean.setStatus(o.optInt("status"));
								propsBean.setRenew_pid(o.optInt("renew_pid"));
								propsBean.setRenew_price(o.optInt("renew_price"));
								luckNumberpropslist.add(propsBean);
						}
						ret.put("luckNumberPropsBean", luckNumberpropslist);
					}
					JSONArray vipsArray = data.optJSONArray("vips");
					// VIP entries fill only name, productid, the remaining time in left, vip and
					// the vip_url value, which is stored through setV_url.
					if (vipsArray != null && vipsArray.length() > 0) {
						ArrayList<PropShallBean> vippropslist = new ArrayList<PropShallBean>();
						for (int j = 0; j < vipsArray.length(); j++) {
							JSONObject o = vipsArray.optJSONObject(j);
							PropShallBean propsBean = new PropShallBean();
							propsBean.setName(o.optString("name"));
							propsBean.setProductid(o.optInt("productid"));
							//剩余时间
							propsBean.setLeft(o.optInt("left"));
							propsBean.setVip(o.optInt("vip"));
							propsBean.setV_url(o.optString("vip_url"));
							vippropslist.add(propsBean);
						}
						ret.put("vipPropsBean", vippropslist);
					}
					
					JSONArray managerRoomsArray = data.optJSONArray("manage_rooms");
					// Managed rooms reuse PropShallBean for nickname, room id, avatar and
					// level_url; level_url is read with optInt, so a non-numeric value becomes 0.
					if (managerRoomsArray != null && managerRoomsArray.length() > 0) {
						ArrayList<PropShallBean> manageRoomspropslist = new ArrayList<PropShallBean>();
						for (int j = 0; j < managerRoomsArray.length(); j++) {
							JSONObject o = managerRoomsArray.optJSONObject(j);
							PropShallBean propsBean = new PropShallBean();
							propsBean.setNickname(o.optString("nickname"));
							propsBean.setRoomid(o.optInt("roomid"));
							propsBean.setLevel_url(o.optInt("level_url"));
							propsBean.setAvatar(o.optString("avatar"));
							manageRoomspropslist.add(propsBean);
						}
						ret.put("manageRoomsBean", manageRoomspropslist);
					}
					// Both counts are set whenever data exists, as 0 when absent, whether or not
					// the medal lists were added.
					ret.put("user_medal_num", data.optInt("user_medal_num"));
					ret.put("anchor_medal_num", data.optInt("anchor_medal_num"));
					
				}
			}
		} catch (JSONException e) {
			// A JSON parse error is printed and swallowed; the returned map then holds the keys
			// set before the error, at least connect.
			e.printStackTrace();
		}

		return ret;
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		// Without a stored response no parse happens and null is returned, the same result as a
		// reply that lacks a status object.
		if (mResponse!=null) {
			return parseUserMedal(mResponse);
		}
		return null;
	}

}
