/*
 * Parses a user profile from a JSON object string into ints, text and a birthday Date. sender,
 * gender, beautyvalue and wealthvalue go through Integer.parseInt, and birthday through
 * Long.parseLong, all without null guards. Non-numeric text there throws NumberFormatException,
 * which the JSONException handler does not catch. A malformed body is caught instead, and a
 * profile with zeros and nulls is returned. A null body gives null.
 */
package com.alsania.domain;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {

	/**
	 * Set from the sender key and read through getSender.
	 */
	private int sender;	
	private int gender;
	private int wealthValue;//财富值
	private int beautyValue;//魅力值
	private String intro;
	private String nickname;
	private String avatar;
	private Date birthday;
	
	public static UserProfile parse(String body) {
		UserProfile userProfile;
		if(body!=null){
			userProfile = new UserProfile();
			try {
				JSONObject jsonObject = new JSONObject(body);

				// Each numeric key must hold digits. If this call throws, the exception reaches
				// the caller and no profile is returned.
				userProfile.setSender(Integer.parseInt(jsonObject.optString("sender")));
				userProfile.setGender(Integer.parseInt(jsonObject.optString("gender")));
				userProfile.setBeautyValue(Integer.parseInt(jsonObject.optString("beautyvalue")));
				userProfile.setWealthValue(Integer.parseInt(jsonObject.optString("wealthvalue")));
				long bir = Long.parseLong(jsonObject.optString("birthday"));
				// birthday holds seconds, so 86400 becomes a Date 86400000 ms after the epoch.
				userProfile.setBirthday(new Date(bir * 1000));
				// The text fields are read after the numbers, so they are reached only when every
				// numeric parse succeeds.
				userProfile.setAvatar(jsonObject.optString("avatar"));
				userProfile.setNickname(jsonObject.optString("nickname"));
				userProfile.setIntro(jsonObject.optString("intro"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			userProfile=null;
		}
		return userProfile;
	}

	public int getSender() {
		return sender;
	}

	public void setSender(int sender) {
		this.sender = sender;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setBeautyValue(int beautyValue) {
		this.beautyValue = beautyValue;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getGender() {
		return gender;
	}

	/**
	 * The wealth value is set but has no getter in this class.
	 */
	public void setWealthValue(int wealthValue) {
		this.wealthValue = wealthValue;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public Date getBirthday() {
		return birthday;
	}

	public String getIntro() {
		return intro;
	}

	public int getBeautyValue() {
		return beautyValue;
	}


}
