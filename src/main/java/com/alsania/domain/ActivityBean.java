/*
 * Turns one JSON activity record into a serializable holder through the static parse. parse reads
 * each key with org.json's opt getters and stores it through the setters, so missing keys leave 0
 * or an empty string instead of failing.
 */
package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBean implements Serializable {

	private int actId;
	private int status;
	private int posterId;
	private int uid;
	private String image;
	private String avatar;
	private String refTitle;
	private String refHtml;
	private int type;
	
	public void setActId(int actId) {
		this.actId = actId;
	}
	public void setPosterId(int posterId) {
		this.posterId = posterId;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public void setRefTitle(String refTitle) {
		this.refTitle = refTitle;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setRefHtml(String refHtml) {
		this.refHtml = refHtml;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * Returns null only for null input. Malformed JSON is printed by the catch and still yields a
	 * bean with every field at its default, because the JSONObject constructor throws before any
	 * setter runs.
	 */
	public static ActivityBean parse(String json) {
		ActivityBean bean;
		if (json != null) {
			bean = new ActivityBean();
			try {
				JSONObject jsonObject = new JSONObject(json);
				bean.setActId(jsonObject.optInt("act_id"));
				bean.setStatus(jsonObject.optInt("status"));
				bean.setPosterId(jsonObject.optInt("poster_id"));
				bean.setUid(jsonObject.optInt("uid"));
				bean.setImage(jsonObject.optString("image"));
				bean.setRefTitle(jsonObject.optString("ref_title"));
				// Keeps only the text before the first '#': "abc#def" gives "abc", and a value
				// with no '#' is kept whole.
				String html = jsonObject.optString("ref_html").split("#", -1)[0];
				bean.setRefHtml(html);
				bean.setType(jsonObject.optInt("type"));
				bean.setAvatar(jsonObject.optString("avatar"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			bean = null;
		}
		return bean;
	}
	
}
