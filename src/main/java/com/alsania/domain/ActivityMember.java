/*
 * Holds one member record of an activity and builds it from a JSON object string through
 * parseFromJson, which reads every field with opt lookups so that absent keys leave 0 or an empty
 * string. The dateline arrives in seconds and is kept as a Date in milliseconds.
 */
package com.alsania.domain;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMember {
	private int id;
	private int uid;
	private int actId;
	private String avatar;
	private String nickname;
	private String note;
	private int joinFlag;
	private Date date;

	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id=id;
	}
	
	public void setDate(Date date) {
		this.date = date;
	}

	public int getUid() {
		return uid;
	}

	public void setActId(int actId) {
		this.actId = actId;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setJoinFlag(int joinFlag) {
		this.joinFlag = joinFlag;
	}

	public String getNote() {
		return note;
	}

	public int getJoinFlag() {
		return joinFlag;
	}

	/**
	 * Returns null only for null input. The opt lookups never throw, so a JSONException can only
	 * come from malformed text, and then the returned member keeps all default fields.
	 */
	public static ActivityMember parseFromJson(String json) {

		if (json != null) {
			ActivityMember activityMember = new ActivityMember();

			JSONObject jo;
			try {
				jo = new JSONObject(json);
				activityMember.setId(jo.optInt("id"));
				activityMember.setActId(jo.optInt("act_id"));
				activityMember.setUid(jo.optInt("uid"));
				activityMember.setAvatar(jo.optString("avatar"));
				activityMember.setNickname(jo.optString("nickname"));
				activityMember.setNote(jo.optString("note"));
				activityMember.setJoinFlag(jo.optInt("join_flag"));
				// A missing dateline gives 0, the epoch; a value of 1500 becomes new
				// Date(1500000).
				long dateline = jo.optLong("dateline");
				activityMember.setDate(new Date(dateline * 1000));

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return activityMember;

		}
		
		return null;
	}
}
