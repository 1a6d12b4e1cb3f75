/*
 * Turns a JSON object string into an activity entry whose fields are all strings, and exposes each
 * through getters and setters. parse builds the item and copies each key that is present and not
 * JSON null, so a missing key leaves its field null. Counts and flags are kept as strings, not
 * numbers. A null body gives null. A body that fails to parse still gives an item, with whatever
 * fields were set before the failure.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityItem {
	private String actionType;
	private String actionSubType;
	private String content;	
	private String firstButton;
	private String fuid;
	private String avatar;
	private String nickname;
	private String actId;
	private String actTitle;
	private String actRule;
	private String actStatus;
	private String pid;
	private String bigUrl;
	private String praiseNum;
	private String commentNum;
	private String gender;
	private String praised;
	
	/**
	 * Builds an item from one JSON object string, or returns null when body is null.
	 */
	public static ActivityItem parse(String body) {
		ActivityItem activityItem;
		if(body!=null){
			activityItem = new ActivityItem();
			try {
				// A malformed body throws here, before any setter runs, so the item comes back
				// with every field null.
				JSONObject jsonObject = new JSONObject(body);
				// Each isNull guard skips keys that are absent or hold JSON null, so such fields
				// stay null.
				if (!jsonObject.isNull("action_type")) {
					activityItem.setActionType(jsonObject.optString("action_type"));
				}
				if (!jsonObject.isNull("action_sub_type")) {
					activityItem.setActionSubType(jsonObject.optString("action_sub_type"));
				}
				if (!jsonObject.isNull("content")) {
					activityItem.setContent(jsonObject.optString("content"));
				}
				
				if (!jsonObject.isNull("first_button")) {
					activityItem.setFirstButton(jsonObject.optString("first_button"));
				}
				if (!jsonObject.isNull("fuid")) {
					activityItem.setFuid(jsonObject.optString("fuid"));
				}
				if (!jsonObject.isNull("avatar")) {
					activityItem.setAvatar(jsonObject.optString("avatar"));
				}
				if (!jsonObject.isNull("nickname")) {
					activityItem.setNickname(jsonObject.optString("nickname"));
				}
				if (!jsonObject.isNull("act_id")) {
					activityItem.setActId(jsonObject.optString("act_id"));
				}
				if (!jsonObject.isNull("act_title")) {
					activityItem.setActTitle(jsonObject.optString("act_title"));
				}
				if (!jsonObject.isNull("act_rule")) {
					activityItem.setActRule(jsonObject.optString("act_rule"));
				}
				if (!jsonObject.isNull("act_status")) {
					activityItem.setActStatus(jsonObject.optString("act_status"));
				}
				if (!jsonObject.isNull("pid")) {
					activityItem.setPid(jsonObject.optString("pid"));
				}
				if (!jsonObject.isNull("bigurl")) {
					// The source key is bigurl, with no underscore, unlike most keys here.
					activityItem.setBigUrl(jsonObject.optString("bigurl"));
				}
				
				if (!jsonObject.isNull("praise_num")) {
					// Numeric values become their string form through optString, so a praise count
					// of 12 is stored as "12".
					activityItem.setPraiseNum(jsonObject.optString("praise_num"));
				}
				
				if (!jsonObject.isNull("comment_num")) {
					activityItem.setCommentNum(jsonObject.optString("comment_num"));
				}
				
				if (!jsonObject.isNull("is_prise")) {
					// The praised flag is read from the key is_prise.
					activityItem.setPraised(jsonObject.optString("is_prise"));
				}
				if (!jsonObject.isNull("gender")) {
					activityItem.setGender(jsonObject.optString("gender"));
				}

			} catch (JSONException e) {
				// The error is only printed, and the item built so far is still returned.
				e.printStackTrace();
			}
		}else{
			// A null body gives null, not an empty item.
			activityItem=null;
		}
		
		return activityItem;
	}

	public String getActionType() {
		return actionType;
	}

	public String getActionSubType() {
		return actionSubType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getContent() {
		return content;
	}

	public void setActionSubType(String actionSubType) {
		this.actionSubType = actionSubType;
	}

	public String getFirstButton() {
		return firstButton;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFuid() {
		return fuid;
	}

	public void setFirstButton(String firstButton) {
		this.firstButton = firstButton;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setFuid(String fuid) {
		this.fuid = fuid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getActId() {
		return actId;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getActTitle() {
		return actTitle;
	}

	public void setActId(String actId) {
		this.actId = actId;
	}

	public String getActRule() {
		return actRule;
	}

	public void setActTitle(String actTitle) {
		this.actTitle = actTitle;
	}

	public String getActStatus() {
		return actStatus;
	}

	public void setActRule(String actRule) {
		this.actRule = actRule;
	}

	public String getPid() {
		return pid;
	}

	public void setActStatus(String actStatus) {
		this.actStatus = actStatus;
	}

	public String getBigUrl() {
		return bigUrl;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPraiseNum() {
		return praiseNum;
	}

	public void setBigUrl(String bigUrl) {
		this.bigUrl = bigUrl;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}

	public String getPraised() {
		return praised;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getGender() {
		return gender;
	}

	public void setPraised(String praised) {
		this.praised = praised;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
}
