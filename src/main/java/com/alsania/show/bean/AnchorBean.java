/*
 * Holds one anchor's profile and score values, parsed from a JSON string by the static jsonToBean
 * factory, which fills the fields through the public setters; callers then read them through the
 * getters. Missing keys fall back to the org.json opt defaults, an empty string for text and 0 for
 * numbers. The factory never fills welcome, so it stays null until setWelcome is called.
 */
package com.alsania.show.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class AnchorBean {
	
	private String anchor_avatar;
	private String anchor_grade;
	private String anchor_rank;
	private int anchor_uid;
	private String leaveNote;

	private String anchor_nickname;
	private int grade;
	private String greetings;
	private String media_url;
	private int score;
	private int score_up;
	private long hostvalue;
	private String stamp_url;
	private int stamp_time;
	private String welcome;

	/**
	 * Returns null when json is null or cannot be parsed as a JSON object; the parse error is
	 * printed and swallowed, not thrown. The bean is created only after the JSONObject constructor
	 * succeeds, so a half-filled bean is never returned. For example, the input {"level":3} gives
	 * grade 3, anchor_uid 0, hostvalue 0 and empty strings for the text fields.
	 */
	public static AnchorBean jsonToBean(String json) {
		AnchorBean bean = null;
		if (json != null) {
			try {
				JSONObject object = new JSONObject(json);

				bean = new AnchorBean();
				bean.setAnchor_avatar(object.optString("anchor_avatar"));
				bean.setAnchor_grade(object.optString("anchor_grade"));
				// The int grade is read from the "level" key, while "anchor_grade" feeds the
				// separate text field.
				bean.setGrade(object.optInt("level"));
				bean.setAnchor_nickname(object.optString("anchor_nickname"));
				bean.setAnchor_uid(object.optInt("anchor_uid"));
				bean.setGreetings(object.optString("greetings"));
				bean.setAnchor_rank(object.optString("anchor_rank"));
				bean.setMedia_url(object.optString("media_url"));
				bean.setLeaveNote(object.optString("leave_note"));
				bean.setScore(object.optInt("score"));
				bean.setScore_up(object.optInt("score_up"));
				// hostvalue is the only field read as a long, so values beyond the int range are
				// kept.
				bean.setHostvalue(object.optLong("hostvalue"));
				bean.setStampUrl(object.optString("stamp_url"));
				bean.setStamTime(object.optInt("stamp_time"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return bean;
	}

	public String getAnchor_avatar() {
		return anchor_avatar;
	}
	
	public String getAnchor_grade() {
		return anchor_grade;
	}

	public String getAnchor_nickname() {
		return anchor_nickname;
	}

	public String getAnchor_rank() {
		return anchor_rank;
	}
	

	public int getAnchor_uid() {
		return anchor_uid;
	}

	public int getGrade() {
		return grade;
	}

	public String getGreetings() {
		return greetings;
	}

	public long getHostvalue() {
		return hostvalue;
	}

	public String getLeaveNote() {
		return leaveNote;
	}

	public String getMedia_url() {
		return media_url;
	}

	public int getScore() {
		return score;
	}

	public int getScore_up() {
		return score_up;
	}

	public int getStampTime() {
		return stamp_time;
	}

	public String getStampUrl() {
		return stamp_url;
	}

	public String getWelcome() {
		return welcome;
	}

	public void setAnchor_avatar(String anchor_avatar) {
		this.anchor_avatar = anchor_avatar;
	}

	public void setAnchor_grade(String anchor_grade) {
		this.anchor_grade = anchor_grade;
	}

	public void setAnchor_nickname(String anchor_nickname) {
		this.anchor_nickname = anchor_nickname;
	}

	public void setAnchor_rank(String anchor_rank) {
		this.anchor_rank = anchor_rank;
	}

	public void setAnchor_uid(int anchor_uid) {
		this.anchor_uid = anchor_uid;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public void setGreetings(String greetings) {
		this.greetings = greetings;
	}

	public void setHostvalue(long hostvalue) {
		this.hostvalue = hostvalue;
	}

	public void setLeaveNote(String leaveNote) {
		// Turns both a null reference and the literal text "null" into an empty string, so after
		// this setter runs getLeaveNote returns text rather than null.
		if (leaveNote == null || leaveNote.equals("null")) {
			this.leaveNote = "";
		}else {
			this.leaveNote = leaveNote;
		}
	}

	public void setMedia_url(String media_url) {
		this.media_url = media_url;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setScore_up(int score_up) {
		this.score_up = score_up;
	}

	public void setStamTime(int stamp_time) {
		this.stamp_time = stamp_time;
	}

	public void setStampUrl(String stamp_url) {
		this.stamp_url = stamp_url;
	}

	public void setWelcome(String welcome) {
		this.welcome = welcome;
	}
}
