/*
 * Reads a user's army summary from the nested "custArmyMemberForHome" object of a JSON reply into
 * one bean: the group id, name, role, the two counts and the user's status.
 */
package com.alsania.show.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ArmyHomeInfoBean implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	private int armyGroupId;
	private String armyName;
	private int armyRole;
	private int massCount;
	private int memberCount;
	private int userStatus;
	
	/**
	 * Whenever it returns normally, it returns a bean, never null. When object or the nested
	 * object is missing, every field keeps its default of 0 or null.
	 */
	public static ArmyHomeInfoBean jsonToBean(JSONObject object) throws JSONException {
		ArmyHomeInfoBean bean = new ArmyHomeInfoBean();
		if (object != null) {
			JSONObject jsonObject = object.optJSONObject("custArmyMemberForHome");
			
			if (jsonObject!=null) {
				bean.setMemberCount(jsonObject.optInt("memberCount"));
				// Only massCount uses getInt, so a missing or non-numeric massCount throws
				// JSONException out of jsonToBean instead of defaulting to 0 like the other keys.
				bean.setMassCount(jsonObject.getInt("massCount"));
				bean.setArmyGroupId(jsonObject.optInt("armyGroupId"));
				bean.setArmyRole(jsonObject.optInt("armyRole"));
				bean.setArmyName(jsonObject.optString("armyName"));
				bean.setUserStatus(jsonObject.optInt("userStatus"));
			}
		}
		return bean;
	}


	public int getArmyGroupId() {
		return armyGroupId;
	}

	public String getArmyName() {
		return armyName;
	}

	public int getArmyRole() {
		return armyRole;
	}

	public int getMassCount() {
		return massCount;
	}

	public int getMemberCount() {
		return memberCount;
	}


	public int getUserStatus() {
		return userStatus;
	}

	public void setArmyGroupId(int armyGroupId) {
		this.armyGroupId = armyGroupId;
	}

	public void setArmyName(String armyName) {
		this.armyName = armyName;
	}

	public void setArmyRole(int armyRole) {
		this.armyRole = armyRole;
	}

	public void setMassCount(int massCount) {
		this.massCount = massCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}

}
