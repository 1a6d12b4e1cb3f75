/*
 * Holds one album entry, a photo or media post with its poster, counters and a tagged note, built
 * from a JSON object by the static parse. parse reads every key with opt getters, so absent keys
 * give 0 or empty strings, and it turns the dateline into a Date and the media duration into
 * display text. getTaggedNote joins the separately stored tags and note back into one string.
 */
package com.alsania.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumItem implements Serializable {
	
	private int pid;
	private String url;
	private String bigUrl;
	private int praiseNum;
	private int commentNum;
	private String mediaUrl;
	private String tags;
	private String note;
	
	/**
	 * Display text produced in parse, not the raw number.
	 */
	private String mediaDuration;
	
	/**
	 * Built from dateline seconds, so a missing dateline gives the epoch instant.
	 */
	private Date date;
	private int uid;
	private int actionId;
	private String avatar;
	private int gender;
	private String nickname;
	
	private int type;
	private String audioUrl;
	/**
	 * Raw value of the duration key, stored unconverted, unlike mediaDuration, which holds
	 * formatted text.
	 */
	private int duration;
	private String location;
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getTags() {
		return tags;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setMediaDuration(String mediaDuration) {
		this.mediaDuration = mediaDuration;
	}

	/**
	 * Prefixes the note with the tags wrapped in '#': tags "sun" and note "beach" give
	 * "#sun#beach". Null or empty tags return the note unchanged.
	 */
	public String getTaggedNote() {
		if (TextUtils.isEmpty(getTags())) return note;
		StringBuilder stringBuilder = new StringBuilder();
		return stringBuilder.append("#").append(getTags()).append("#").append(note).toString();
	}
	
	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public int getPid() {
		return pid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getUrl() {
		return url;
	}
	public void setActionId(int actionId) {
		this.actionId = actionId;
	}
	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getBigUrl() {
		return bigUrl;
	}
	public void setBigUrl(String bigUrl) {
		this.bigUrl = bigUrl;
	}
	public int getPraiseNum() {
		return praiseNum;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public int getCommentNum() {
		return commentNum;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getUid() {
		return uid;
	}
	public String getAvatar() {
		return avatar;
	}
	public int getActionId() {
		return actionId;
	}
	public int getGender() {
		return gender;
	}
	public String getNickname() {
		return nickname;
	}

	/**
	 * Returns null only for null input. Malformed JSON is printed and an item with all default
	 * fields is returned, since the failure happens before any setter runs.
	 */
	public static AlbumItem parse(String json) {
		AlbumItem item;
		if (json != null) {
			item = new AlbumItem();
			try {
				JSONObject jsonObject = new JSONObject(json);
				
				item.setPid(jsonObject.optInt("pid"));
				item.setUrl(jsonObject.optString("url"));
				item.setBigUrl(jsonObject.optString("bigurl"));
				item.setPraiseNum(jsonObject.optInt("praisenum"));
				item.setCommentNum(jsonObject.optInt("commentnum"));
				item.setMediaUrl(jsonObject.optString("media_url"));
				// Read as a long so the multiplication below is done in long arithmetic.
				long timeStamp = jsonObject.optLong("dateline");
				item.setType(jsonObject.optInt("type"));

				// Seconds to milliseconds for Date: 1500000000 becomes 1500000000000.
				item.setDate(new Date(timeStamp*1000));
				item.setUid(jsonObject.optInt("uid"));
				item.setAvatar(jsonObject.optString("avatar"));
				item.setLocation(jsonObject.optString("location"));
				item.setActionId(jsonObject.optInt("actionid"));
				item.setGender(jsonObject.optInt("gender"));
				item.setNickname(jsonObject.optString("nickname"));
				item.setAudioUrl(jsonObject.optString("audio_url"));
				item.setNote(jsonObject.optString("note"));
				item.setTags(jsonObject.optString("tags"));
				item.setDuration(jsonObject.optInt("duration"));

				// Duration text comes from Utils.formatDuration (H:mm:ss) applied to the raw integer; a
				// missing key passes 0.
				item.setMediaDuration(com.alsania.utils.Utils.formatDuration(jsonObject.optInt("media_duration")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			item = null;
		}
		return item;
	}
}
