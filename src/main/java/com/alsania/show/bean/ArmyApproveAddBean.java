/*
 * Turns the "memberDynamicList" array of a JSON reply into a list of beans, one per element in
 * array order. Each bean carries an applicant's and a manager's uid and nickname, an avatar and
 * image, two dates, a status and a type. The static jsonToBean does all the reading through the
 * setters, and the getters expose the values afterwards. Missing numeric keys read as 0 and
 * missing text keys as an empty string.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArmyApproveAddBean implements Serializable{

	/**
	 * Fixed version id used by Java serialization; getSerialversionuid only returns it.
	 */
	private static final long serialVersionUID = 1L;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	private String avatar;
	private String userNickName;
	/**
	 * Filled from the JSON key "normalImage"; the field and its accessors keep the spelling
	 * normallmage.
	 */
	private String normallmage;
	private int userUid;
	private int managerUid;
	private String managerNickName;
	/**
	 * applyDate and disposeDate are stored as the int values the reply gives, with no conversion
	 * here.
	 */
	private int applyDate;
	private int disposeDate;
	private int status;
	private int type;

	/**
	 * Returns an empty list when object is null or has no "memberDynamicList" array. An array
	 * element that is not an object makes the loop throw NullPointerException.
	 */
	public static ArrayList<ArmyApproveAddBean> jsonToBean(JSONObject object) throws JSONException {
		ArrayList<ArmyApproveAddBean> dynamics = new ArrayList<>();
		if (object != null) {
			JSONArray jsonArray = object.optJSONArray("memberDynamicList");
			// The null check sits in the loop condition, so a missing array skips the loop and the
			// empty list is returned.
			for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
				ArmyApproveAddBean bean = new ArmyApproveAddBean();
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				bean.setType(jsonObject.optInt("type"));
				bean.setManagerUid(jsonObject.optInt("managerUid"));
				bean.setNormallmage(jsonObject.optString("normalImage"));
				bean.setManagerNickName(jsonObject.optString("managerNickName"));
				bean.setUserNickName(jsonObject.optString("userNickName"));
				bean.setDisposeDate(jsonObject.optInt("disposeDate"));
				bean.setStatus(jsonObject.optInt("status"));
				bean.setAvatar(jsonObject.optString("avatar"));
				bean.setApplyDate(jsonObject.optInt("applyDate"));
				bean.setUserUid(jsonObject.optInt("userUid"));
				
				
				dynamics.add(bean);
			}
		}
		return dynamics;
	}

	public int getApplyDate() {
		return applyDate;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getDisposeDate() {
		return disposeDate;
	}

	public String getManagerNickName() {
		return managerNickName;
	}

	public int getManagerUid() {
		return managerUid;
	}

	public String getNormallmage() {
		return normallmage;
	}
	

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public int getUserUid() {
		return userUid;
	}

	public void setApplyDate(int applyDate) {
		this.applyDate = applyDate;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setDisposeDate(int disposeDate) {
		this.disposeDate = disposeDate;
	}

	public void setManagerNickName(String managerNickName) {
		this.managerNickName = managerNickName;
	}

	public void setManagerUid(int managerUid) {
		this.managerUid = managerUid;
	}

	public void setNormallmage(String normallmage) {
		this.normallmage = normallmage;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public void setUserUid(int userUid) {
		this.userUid = userUid;
	}

}
