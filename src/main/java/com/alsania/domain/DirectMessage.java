/*
 * Parses a direct message from a JSON object string into sender id, gender, avatar, nickname,
 * content and a send time.
 */
package com.alsania.domain;

import android.text.TextUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectMessage {

	private int fuid;
	private int gender;
	private String avatar;
	private String nickname;
	private String content;
	private Date dateline;

	/**
	 * Returns null for a null or empty body, and also for malformed JSON, since the message is
	 * created only after the JSONObject builds.
	 */
	public static DirectMessage parse(String body){
		DirectMessage msg = null;
		if(!TextUtils.isEmpty(body)){
			try {
				JSONObject jsonObject = new JSONObject(body);
				
				msg = new DirectMessage();

				// optInt and optLong give 0 for missing keys, so a missing dateline yields the
				// epoch.
				msg.setFuid(jsonObject.optInt("fuid"));
				msg.setNickname(jsonObject.optString("nickname"));
				msg.setAvatar(jsonObject.optString("avatar"));
				msg.setGender(jsonObject.optInt("gender"));
				msg.setContent(jsonObject.optString("content"));
				// dateline holds seconds; 90 becomes a Date 90000 ms after the epoch.
				msg.setDateline(new Date(jsonObject.optLong("dateline") * 1000));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return msg;
	}

	public int getFuid() {
		return fuid;
	}

	public void setFuid(int fuid) {
		this.fuid = fuid;
	}

	public void setDateline(Date dateline) {
		this.dateline = dateline;
	}

	public String getNickname() {
		return nickname;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getGender() {
		return gender;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public Date getDateline() {
		return dateline;
	}
}
