/*
 * Parses the "teamrankinglists" array of a JSON reply into beans, one per element in array order.
 * Each bean holds an army's id, name, level, icon and badge URLs, anchor URL, nickname, rank,
 * contribution value and room id. Because their setters are private, armyLevel and nickName can be
 * set only by the static jsonToBean; the other fields also have public setters.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArmyListBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int armyLevel;
	private String anchorUrl;
	private String armyIconUrl;
	private String armyName;
	private String badgeUrl;
	private int conValue;
	private int id;
	private int rank;
	private int roomId;
	private String nickName;

	/**
	 * Returns an empty list when object is null or the array is absent, and each case is guarded
	 * before the loop. Missing keys inside an element read as 0 or an empty string, so an element
	 * holding only "id": 7 gives a bean with id 7, rank 0 and an empty armyName.
	 */
	public static ArrayList<ArmyListBean> jsonToBean(JSONObject object) throws JSONException {
		ArrayList<ArmyListBean> armies = new ArrayList<>();
		if (object != null) {
			JSONArray jsonArray = object.optJSONArray("teamrankinglists");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					ArmyListBean bean = new ArmyListBean();
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					bean.setId(jsonObject.optInt("id"));
					bean.setArmyIconUrl(jsonObject.optString("armyIconUrl"));
					bean.setRank(jsonObject.optInt("rank"));
					bean.setBadgeUrl(jsonObject.optString("badgeUrl"));
					bean.setConValue(jsonObject.optInt("conValue"));
					bean.setArmyName(jsonObject.optString("armyName"));
					bean.setNickName(jsonObject.optString("nickName"));
					bean.setArmyLevel(jsonObject.optInt("armyLevel"));
					bean.setAnchorUrl(jsonObject.optString("anchorUrl"));
					bean.setRoomId(jsonObject.optInt("roomId"));

					armies.add(bean);
				}
			}
		}
		return armies;
	}

	public String getAnchorUrl() {
		return anchorUrl;
	}

	public String getArmyIconUrl() {
		return armyIconUrl;
	}

	public int getArmyLevel() {
		return armyLevel;
	}

	public String getArmyName() {
		return armyName;
	}

	public String getBadgeUrl() {
		return badgeUrl;
	}

	public int getConValue() {
		return conValue;
	}

	public int getId() {
		return id;
	}

	public String getNickName() {
		return nickName;
	}

	public int getRank() {
		return rank;
	}

	public int getRoomId() {
		return roomId;
	}

	/**
	 * Private, like setNickName below, so code outside this class cannot change these two values
	 * after parsing.
	 */
	private void setArmyLevel(int armyLevel) {
		this.armyLevel = armyLevel;
	}
	
	private void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	public void setAnchorUrl(String anchorUrl) {
		this.anchorUrl = anchorUrl;
	}

	public void setArmyIconUrl(String armyIconUrl) {
		this.armyIconUrl = armyIconUrl;
	}

	public void setArmyName(String armyName) {
		this.armyName = armyName;
	}

	public void setBadgeUrl(String badgeUrl) {
		this.badgeUrl = badgeUrl;
	}

	public void setConValue(int conValue) {
		this.conValue = conValue;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

}
