/*
 * Parses the JSON text of a room's base info into a flat bean and exposes each value through
 * getters. jsonToBean is the only path here that builds an instance from data. It reads every
 * field with the org.json opt methods, so a missing key leaves 0, an empty string or a stated
 * default instead of failing. It turns the anchor array into AnchorBean objects through
 * AnchorBean.jsonToBean. Most setters are public, so callers may change values after parsing, but
 * the army fields have private setters and only jsonToBean fills them.
 */
package com.alsania.show.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bean made with new holds Java defaults (0 and null), unlike a parsed one, where a missing
 * string key becomes an empty string.
 */
public class BaseInfoInRoom {
	private int kick;
	private String msg;
	private int role;
	private String avatar;
	private int uid;
	private int level;
	private int live_status;
	private String member_num;
	private String nickname;
	private int noble;
	private String notice;
	private int rank;
	private int silent;
	private int wand;
	private int vehicle;
	private int money;
	/**
	 * The server ip, port, domain and the two intervals below are copied straight from keys of the
	 * same names; nothing here checks the port range or that the ip or domain is non-empty.
	 */
	private String shall_serv_ip;
	private int shall_serv_port;
	private String shall_serv_domain;
	private int shall_notif_interval;
	private int shall_heartbeat_interval;
	/**
	 * Null, not an empty list, when the JSON has no anchor array or an empty one; otherwise one
	 * AnchorBean per array element, in array order.
	 */
	private List<AnchorBean> anchors;
	private int relation;
	private int use_ip;
	/**
	 * Defaults to 10 when the key is absent, while use_ip defaults to 0.
	 */
	private int wait_interval;

	private String html_url;
	private String giftUrl;
	private String stamp_rs_url;
	/**
	 * Kept as a long because it is read with optLong, so a value beyond the int range is not cut
	 * down.
	 */
	private long show_st;
	private int category;

	// 军团信息
	private int armyLevel;
	private String armyName;
	// 是否匿名
	private int isanonymous;
	// 匿名名称
	private String anonymousName;
	// 飞屏相关
	private String fly_screen_alertmessage;
	private int fly_screen_limit_count;
	private int follow_number;

	/**
	 * Returns null for null input and for text that is not a JSON object. In that case the
	 * JSONException comes from the JSONObject constructor before the bean is created, so the catch
	 * only prints the trace. Any text that parses as an object yields a bean, even if none of the
	 * expected keys is present.
	 */
	public static BaseInfoInRoom jsonToBean(String json) {
		BaseInfoInRoom beaninfo = null;
		if (json != null) {
			try {
				JSONObject object = new JSONObject(json);
				beaninfo = new BaseInfoInRoom();
				beaninfo.setFollow_number(object.optInt("follow_number"));
				beaninfo.setCategory(object.optInt("category"));
				beaninfo.setKick(object.optInt("kick"));
				beaninfo.setMsg(object.optString("msg"));
				beaninfo.setAvatar(object.optString("avatar"));
				beaninfo.setUid(object.optInt("uid"));
				beaninfo.setLevel(object.optInt("level"));
				beaninfo.setLive_status(object.optInt("live_status"));
				beaninfo.setMember_num(object.optString("member_num"));
				beaninfo.setNickname(object.optString("nickname"));
				beaninfo.setNoble(object.optInt("noble"));
				beaninfo.setNotice(object.optString("notice"));
				beaninfo.setRank(object.optInt("rank"));
				beaninfo.setRole(object.optInt("role"));
				beaninfo.setSilent(object.optInt("silent"));
				beaninfo.setVehicle(object.optInt("vehicle"));
				beaninfo.setWand(object.optInt("wand"));
				beaninfo.setMoney(object.optInt("money"));
				beaninfo.setShall_serv_ip(object.optString("shall_serv_ip"));
				beaninfo.setShall_serv_port(object.optInt("shall_serv_port"));
				beaninfo.setShall_serv_domain(object.optString("shall_serv_domain"));
				beaninfo.setShall_notif_interval(object.optInt("shall_notif_interval"));
				beaninfo.setShall_heartbeat_interval(object.optInt("shall_heartbeat_interval"));
				beaninfo.setHtml_url(object.optString("html_url"));
				beaninfo.setRelation(object.optInt("relation"));
				beaninfo.setShow_st(object.optLong("show_st"));
				// Unlike the other ints, a missing wait_interval gives 10, not 0; for example the
				// text {} yields wait_interval 10 and use_ip 0.
				beaninfo.setWait_interval(object.optInt("wait_interval", 10));
				beaninfo.setUse_ip(object.optInt("use_ip", 0));

				// Several keys differ from the field names: army_level, army_name, anonyname,
				// fly_screen_words feeding the fly screen limit count, and gift_rs_url feeding
				// giftUrl. Renaming a field must not change these keys.
				beaninfo.setArmyLevel(object.optInt("army_level"));
				beaninfo.setArmyName(object.optString("army_name"));
				beaninfo.setAnonymous(object.optInt("isanonymous"));
				beaninfo.setAnonymousName(object.optString("anonyname"));
				beaninfo.setFlyScreenAlertMsg(object.optString("fly_screen_alertmessage"));
				beaninfo.setFlyScreenLimitCount(object.optInt("fly_screen_words"));
				beaninfo.setGiftUrl(object.optString("gift_rs_url"));
				beaninfo.setStampUrl(object.optString("stamp_rs_url"));

				// optJSONArray gives null when the key is missing or holds a non-array value, and
				// the check below treats that like an empty array.
				JSONArray anchorArray = object.optJSONArray("anchor");
				List<AnchorBean> mAnchor = null;
				if (anchorArray != null && anchorArray.length() > 0) {
					mAnchor = new ArrayList<AnchorBean>();
					for (int i = 0, length = anchorArray.length(); i < length; i++) {
						// Each element is turned back into text and handed to
						// AnchorBean.jsonToBean, so the anchor parsing rules live there; three
						// elements give a list of size three in the same order.
						mAnchor.add(AnchorBean.jsonToBean(anchorArray.optJSONObject(i).toString()));
					}
				}
				// Set even when null, so a parsed bean with no anchors returns null from
				// getAnchors and callers must check for it.
				beaninfo.setAnchors(mAnchor);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return beaninfo;
	}

	/**
	 * Private, so only jsonToBean sets the army level and name, and they stay as parsed.
	 */
	private void setArmyLevel(int armyLevel) {
		this.armyLevel = armyLevel;
	}

	private void setArmyName(String armyName) {
		this.armyName = armyName;
	}


	public List<AnchorBean> getAnchors() {
		return anchors;
	}

	/**
	 * Returns the value read from the isanonymous key, 0 when that key is absent.
	 */
	public int getAnonymous() {
		return isanonymous;
	}

	public String getAnonymousName() {
		return anonymousName;
	}

	public int getArmyLevel() {
		return armyLevel;
	}

	public String getArmyName() {
		return armyName;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getCategory() {
		return category;
	}

	public String getFlyScreenAlertMsg() {
		return fly_screen_alertmessage;
	}

	/**
	 * Holds the value of the fly_screen_words key.
	 */
	public int getFlyScreenLimitCount() {
		return fly_screen_limit_count;
	}

	public int getFollow_number() {
		return follow_number;
	}

	/**
	 * Holds the value of the gift_rs_url key.
	 */
	public String getGiftUrl() {
		return giftUrl;
	}

	public String getHtml_url() {
		return html_url;
	}

	public int getKick() {
		return kick;
	}

	public int getLevel() {
		return level;
	}

	public int getLive_status() {
		return live_status;
	}

	public String getMember_num() {
		return member_num;
	}

	public int getMoney() {
		return money;
	}

	public String getMsg() {
		return msg;
	}

	public String getNickname() {
		return nickname;
	}

	public int getNoble() {
		return noble;
	}

	public String getNotice() {
		return notice;
	}

	public int getRank() {
		return rank;
	}

	public int getRelation() {
		return relation;
	}

	public int getRole() {
		return role;
	}

	public int getShall_heartbeat_interval() {
		return shall_heartbeat_interval;
	}

	public int getShall_notif_interval() {
		return shall_notif_interval;
	}

	public String getShall_serv_domain() {
		return shall_serv_domain;
	}

	public String getShall_serv_ip() {
		return shall_serv_ip;
	}

	public int getShall_serv_port() {
		return shall_serv_port;
	}

	public long getShow_st() {
		return show_st;
	}

	public int getSilent() {
		return silent;
	}

	public String getStampUrl() {
		return stamp_rs_url;
	}

	public int getUid() {
		return uid;
	}

	public int getUse_ip() {
		return use_ip;
	}

	public int getVehicle() {
		return vehicle;
	}

	public int getWait_interval() {
		return wait_interval;
	}

	public int getWand() {
		return wand;
	}

	/**
	 * Stores the given list reference itself, so later changes made by the caller show through
	 * getAnchors.
	 */
	public void setAnchors(List<AnchorBean> anchors) {
		this.anchors = anchors;
	}

	public void setAnonymous(int isanonymous) {
		this.isanonymous = isanonymous;
	}

	public void setAnonymousName(String anonymousName) {
		this.anonymousName = anonymousName;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setFlyScreenAlertMsg(String fly_screen_alertmessage) {
		this.fly_screen_alertmessage = fly_screen_alertmessage;
	}

	public void setFlyScreenLimitCount(int fly_screen_limit_count) {
		this.fly_screen_limit_count = fly_screen_limit_count;
	}

	public void setFollow_number(int follow_number) {
		this.follow_number = follow_number;
	}

	public void setGiftUrl(String giftUrl) {
		this.giftUrl = giftUrl;
	}

	public void setHtml_url(String html_url) {
		this.html_url = html_url;
	}

	public void setKick(int kick) {
		this.kick = kick;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLive_status(int live_status) {
		this.live_status = live_status;
	}

	public void setMember_num(String member_num) {
		this.member_num = member_num;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setNoble(int noble) {
		this.noble = noble;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setShall_heartbeat_interval(int shall_heartbeat_interval) {
		this.shall_heartbeat_interval = shall_heartbeat_interval;
	}

	public void setShall_notif_interval(int shall_notif_interval) {
		this.shall_notif_interval = shall_notif_interval;
	}

	public void setShall_serv_domain(String shall_serv_domain) {
		this.shall_serv_domain = shall_serv_domain;
	}

	public void setShall_serv_ip(String shall_serv_ip) {
		this.shall_serv_ip = shall_serv_ip;
	}

	public void setShall_serv_port(int shall_serv_port) {
		this.shall_serv_port = shall_serv_port;
	}

	public void setShow_st(long show_st) {
		this.show_st = show_st;
	}

	public void setSilent(int silent) {
		this.silent = silent;
	}

	public void setStampUrl(String stamp_rs_url) {
		this.stamp_rs_url = stamp_rs_url;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setUse_ip(int use_ip) {
		this.use_ip = use_ip;
	}

	public void setVehicle(int vehicle) {
		this.vehicle = vehicle;
	}

	public void setWait_interval(int wait_interval) {
		this.wait_interval = wait_interval;
	}

	public void setWand(int wand) {
		this.wand = wand;
	}

}
