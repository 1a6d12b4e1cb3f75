/*
 * Reads a gift record from a JSON object string into int, text and Date fields. Most numbers go
 * through Utils.parseInt on the optString value, while gender uses optInt. The keys admingiftid,
 * name, image, money, gender, beautyvalue and weathvalue are read without a null check. The rest
 * are set only when present and not JSON null. givetime holds seconds and is turned into a Date. A
 * null body gives null, and a JSONException leaves a partly filled gift.
 */
package com.alsania.domain;

import com.alsania.utils.Utils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AdminGift {

	private int gender;
	private int status;
	private int beautyValue;//魅力值
	private int wealthValue;//财富值
	private int fuid;
	private int money;
	private String description;

	private int giftId;
	private int custGiftId;
	private int consumerNum;

	private String username;
	private String avatar;
	private Date giveTime;
	private String category;
	private String name;
	private String image;


	public static AdminGift parse(String body) {
		AdminGift  adminGift;
		if(body!=null){
			adminGift = new AdminGift();
			try {
				JSONObject jsonObject = new JSONObject(body);
				// The gift id comes from the key admingiftid and is passed to Utils.parseInt
				// without an isNull guard.
				adminGift.setGiftId(Utils.parseInt(jsonObject.optString("admingiftid")));
				if (!jsonObject.isNull("category")) {
					adminGift.setCategory(jsonObject.optString("category"));
				}
				adminGift.setName(jsonObject.optString("name"));
				adminGift.setImage(jsonObject.optString("image"));
				adminGift.setMoney(Utils.parseInt(jsonObject.optString("money")));
				// optInt yields 0 when gender is missing or not numeric.
				adminGift.setGender(jsonObject.optInt("gender"));
				adminGift.setBeautyValue(Utils.parseInt(jsonObject.optString("beautyvalue")));
				// The wealth value is read from the key weathvalue.
				adminGift.setWealthValue(Utils.parseInt(jsonObject.optString("weathvalue")));
				if (!jsonObject.isNull("consumernum")) {
					adminGift.setConsumerNum(Utils.parseInt(jsonObject.optString("consumernum")));
				}
				if (!jsonObject.isNull("custgiftid")) {
					// custGiftId, consumerNum and fuid stay 0 unless their keys hold a value.
					adminGift.setCustGiftId(Utils.parseInt(jsonObject.optString("custgiftid")));
				}
				if (!jsonObject.isNull("fuid")) {
					adminGift.setFuid(Utils.parseInt(jsonObject.optString("fuid")));
				}
				if (!jsonObject.isNull("username")) {
					adminGift.setUsername(jsonObject.optString("username"));
				}
				if (!jsonObject.isNull("avatar")) {
					adminGift.setAvatar(jsonObject.optString("avatar"));
				}
				if (!jsonObject.isNull("givetime")) {
					// A non-numeric givetime makes Long.parseLong throw NumberFormatException,
					// which the JSONException handler below does not catch, so it reaches the
					// caller.
					long time = Long.parseLong(jsonObject.optString("givetime"));
					// The seconds are scaled to milliseconds, so a givetime of 60 becomes a Date
					// 60000 ms after the epoch.
					adminGift.setGiveTime(new Date(time * 1000));
				}
				if (!jsonObject.isNull("status")) {
					adminGift.setStatus(Utils.parseInt(jsonObject.optString("status")));
				}
				if (!jsonObject.isNull("desc1")) {
					// The description is read from the key desc1.
					adminGift.setDescription(jsonObject.optString("desc1"));
				}
			} catch (JSONException e) {
				// The error is only printed, and the fields set before it stay on the returned
				// gift.
				e.printStackTrace();
			}
		}else{
			adminGift=null;
		}
		return adminGift;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setGiveTime(Date giveTime) {
		this.giveTime = giveTime;
	}

	public String getDescription() {
		return description;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getGiftId() {
		return giftId;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public void setConsumerNum(int consumerNum) {
		this.consumerNum = consumerNum;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setBeautyValue(int beautyValue) {
		this.beautyValue = beautyValue;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getMoney() {
		return money;
	}

	public void setWealthValue(int wealthValue) {
		this.wealthValue = wealthValue;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getConsumerNum() {
		return consumerNum;
	}

	public void setCustGiftId(int custGiftId) {
		this.custGiftId = custGiftId;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getBeautyValue() {
		return beautyValue;
	}

	public void setFuid(int fuid) {
		this.fuid = fuid;
	}

	public int getWealthValue() {
		return wealthValue;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getFuid() {
		return fuid;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public Date getGiveTime() {
		return giveTime;
	}
}
