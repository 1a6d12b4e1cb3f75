/*
 * Turns a JSON array of objects into AvatarIcon pairs, reading the "avatar" and "icon" keys of
 * each element in array order.
 */
package com.alsania.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AvatarIcon {
	private String avatar;
	private String icon;
	
	/**
	 * Never returns null: a null or empty array yields an empty list. If an element is not an
	 * object, the exception is caught and the list keeps only the entries parsed before it.
	 */
	public static List<AvatarIcon> parseList(JSONArray jsonAvatarIcons){
		List<AvatarIcon> avatarIcons = new ArrayList<AvatarIcon>();
		try {
			if(jsonAvatarIcons != null && jsonAvatarIcons.length()>0){
				for(int i=0;i<jsonAvatarIcons.length();i++){
					JSONObject jsonObject = jsonAvatarIcons.optJSONObject(i);
					AvatarIcon avatarIcon = new AvatarIcon();
					avatarIcon.setAvatar(jsonObject.optString("avatar"));
					avatarIcon.setIcon(jsonObject.optString("icon"));
					avatarIcons.add(avatarIcon);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return avatarIcons;
	}
	
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
