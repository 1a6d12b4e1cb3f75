/*
 * Holds one activity record decoded from a JSON string. The static parse method creates the object
 * and copies each known key into it, using setters for most values and writing the media limits
 * straight into public fields. It then builds the partner list from the "partner" array as
 * ShowDetailInfo entries.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动信息
 */
public class ActivityInfo2 implements Serializable {
	private int aid;
	private int status;
	private String title;
	private int joinId;
	private String image;

	public int getStatus() {
		return status;
	}

	/**
	 * 规则说明url
	 */
	private String ruleUrl;
	private int joinType;
	private String noActDetail;
	private int joinFlag;

	/**
	 * Public and assigned directly by parse from snake_case keys such as "has_photo"; a missing
	 * key leaves 0 because optInt falls back to 0.
	 */
	public int hasPhoto;
	public int hasVideo;
	public int maxPhotoNum;
	public int maxVideoDuration;
	public int maxVideoNum;
	public int minVideoNum;
	/**
	 * 活动达人
	 */
	private List<ShowDetailInfo> partners;

	public int minPhotoNum;

	/**
	 * Returns null only for null input; otherwise it always returns an instance. Keys missing from
	 * the JSON become 0 for int fields and an empty string for fields read with optString.
	 */
	public static ActivityInfo2 parse(String activity) {
		ActivityInfo2 actInfo = null;
		if (activity != null) {
			actInfo = new ActivityInfo2();
			try {
				// Malformed text throws here, before any setter runs, so the catch below returns
				// an instance with every field still at its default.
				JSONObject jsonActivity = new JSONObject(activity);
				actInfo.setAid(jsonActivity.optInt("aid"));
				actInfo.setStatus(jsonActivity.optInt("status"));
				actInfo.setTitle(jsonActivity.optString("title"));
				// These keys are lowercase with no separator, e.g. "joinid" and "ruleurl", unlike
				// the snake_case keys read below.
				actInfo.setJoinId(jsonActivity.optInt("joinid"));
				actInfo.setImage(jsonActivity.optString("image"));
				actInfo.setRuleUrl(jsonActivity.optString("ruleurl"));
				actInfo.setJoinFlag(jsonActivity.optInt("joinflag"));
				actInfo.setJoinType(jsonActivity.optInt("jointype"));
				actInfo.hasPhoto = jsonActivity.optInt("has_photo");
				actInfo.hasVideo = jsonActivity.optInt("has_video");
				actInfo.maxPhotoNum = jsonActivity.optInt("max_photo_num");
				actInfo.maxVideoDuration = jsonActivity.optInt("max_video_duration");
				actInfo.maxVideoNum = jsonActivity.optInt("max_video_num");
				actInfo.minVideoNum = jsonActivity.optInt("min_video_num");
				actInfo.minPhotoNum = jsonActivity.optInt("min_photo_num");


				// isNull is true both for an absent key and for a JSON null, so either case leaves
				// noActDetail null rather than an empty string.
				if(!jsonActivity.isNull("no_act_detail")){
					actInfo.setNoActDetail(jsonActivity.optString("no_act_detail"));
				}

				// When the key is absent or null, partners stays null. When it holds something
				// other than an array, optJSONArray returns null and partners becomes an empty
				// list.
				if(!jsonActivity.isNull("partner")){
					List<ShowDetailInfo> partners = new ArrayList<ShowDetailInfo>();
					JSONArray jsonArray = jsonActivity.optJSONArray("partner");
					if(jsonArray!= null){
						for (int i=0;i<jsonArray.length();i++) {
							// Elements that are not JSON objects are skipped, so the list can be
							// shorter than the array.
							JSONObject jsonPartner = jsonArray.optJSONObject(i);
							if(jsonPartner != null && jsonPartner.toString() != null){
								ShowDetailInfo partner = new ShowDetailInfo();
								partner.setUid(jsonPartner.optInt("uid"));
								if(!jsonPartner.isNull("nickname")){
									partner.setNickname(jsonPartner.optString("nickname"));
								}
								// A missing avatar becomes an empty string, whereas a missing
								// nickname or winner image stays null.
								partner.setAvatar(jsonPartner.optString("avatar"));
								if(!jsonPartner.isNull("winner_image")){
									partner.setWinnerImage(jsonPartner.optString("winner_image"));
								}
								partners.add(partner);
							}
						}
					}
					actInfo.setPartners(partners);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return actInfo;
	}


	public void setStatus(int status) {
		this.status = status;
	}

	public void setJoinType(int joinType) {
		this.joinType = joinType;
	}

	public void setPartners(List<ShowDetailInfo> partners) {
		this.partners = partners;
	}

	public int getJoinId() {
		return joinId;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getJoinFlag() {
		return joinFlag;
	}


	public void setJoinId(int joinId) {
		this.joinId = joinId;
	}

	public void setRuleUrl(String ruleUrl) {
		this.ruleUrl = ruleUrl;
	}

	public void setJoinFlag(int joinFlag) {
		this.joinFlag = joinFlag;
	}

	public void setNoActDetail(String noActDetail) {
		this.noActDetail = noActDetail;
	}
}
