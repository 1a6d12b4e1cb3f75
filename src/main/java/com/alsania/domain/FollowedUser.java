/*
 * Holds one user of a follow list, built from server JSON by parse. parse reads every key through
 * optString and converts the numeric ones itself. A field is set only for keys that are present
 * and not JSON null. The two time keys arrive in seconds and are stored in milliseconds: birthday
 * as a Date, dateline as a long. money stays the string it was sent as.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowedUser {

	private int userId;
	private String nickname;
	private String avatar;
	private int gender; // 性别
	private String talkTime;
	private long dateline;
	private int relation; // 关注关系
	private String money;

	private java.util.Date birthday;

	/**
	 * Returns null only for a null string; malformed JSON still yields an instance with whatever
	 * fields were set before the JSONException.
	 */
	public static FollowedUser parse(String jsonString) {

		FollowedUser userInfo = null;
		if (jsonString != null) {
			userInfo = new FollowedUser();
			try {
				// Text that is not a JSON object throws here, before any setter runs, so the
				// instance comes back with every field at its default.
				JSONObject jsonObj = new JSONObject(jsonString);
				// Each key is applied only when present and non-null, so absent keys leave the
				// field at its default.
				if (!jsonObj.isNull("uid"))
					userInfo.setUserId(Integer.parseInt(jsonObj.optString("uid")));
				if (!jsonObj.isNull("nickname"))
					userInfo.setNickname(jsonObj.optString("nickname"));
				if (!jsonObj.isNull("avatar"))
					userInfo.setAvatar(jsonObj.optString("avatar"));
				if (!jsonObj.isNull("gender"))
					userInfo.setGender(Integer.parseInt(jsonObj.optString("gender")));
				if (!jsonObj.isNull("birthday")) {
					long time = Long.parseLong(jsonObj.optString("birthday"));
					// The server sends seconds; Date wants milliseconds, so 1700000000 becomes
					// 1700000000000.
					userInfo.setBirthday(new java.util.Date(time * 1000));
				}
				if (!jsonObj.isNull("talk_time"))
					userInfo.setTalkTime(jsonObj.optString("talk_time"));
				if (!jsonObj.isNull("dateline")){
					long time = Long.parseLong(jsonObj.optString("dateline"));
					// Stored as epoch milliseconds, not a Date, unlike birthday.
					userInfo.setDateline(time*1000);
				}
				if (!jsonObj.isNull("relation")){
					userInfo.setRelation(Integer.parseInt(jsonObj.optString("relation")));
				}
				if (!jsonObj.isNull("money")){
					userInfo.setMoney(jsonObj.optString("money"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Null only when jsonString was null; any other input gives an instance.
		return userInfo;
	}

	public int getUserId() { return userId; }
	public String getNickname() { return nickname; }
	public String getAvatar() { return avatar; }
	public String getTalkTime() { return talkTime; }

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public void setBirthday(java.util.Date birthday) {
		this.birthday = birthday;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setTalkTime(String talkTime) {
		this.talkTime = talkTime;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
