/*
 * Converts a JSON array of gift rewards into beans holding an id, name, picture URL, count, expiry
 * value and type. Every setter is private, so the static jsonToBean is the only way to fill a
 * bean, and callers only read through the getters.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArmyRewardBean implements Serializable{


	private static final long serialVersionUID = 4L;


	private int expireTime;
	private int giftNum;
	private int giftType;
	private int id;
    private String name;
    private String pic_url;


    /**
     * Takes the array itself rather than a reply object, and returns an empty list for a null or
     * zero-length array.
     */
    public static ArrayList<ArmyRewardBean> jsonToBean(JSONArray jsonArray) {

		ArrayList<ArmyRewardBean> rewards = new ArrayList<>();
		if (jsonArray!=null && jsonArray.length()>0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				ArmyRewardBean bean = new ArmyRewardBean();
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				// The JSON keys differ from the field names: giftId fills id, giftName fills name,
				// giftIcon fills pic_url and giftDate fills expireTime.
				bean.setId(jsonObject.optInt("giftId"));
				bean.setName(jsonObject.optString("giftName"));
				bean.setPic_url(jsonObject.optString("giftIcon"));
				bean.setGiftNum(jsonObject.optInt("giftNum"));
				bean.setExpireTime(jsonObject.optInt("giftDate"));
				bean.setGiftType(jsonObject.optInt("giftType"));
				rewards.add(bean);
			}
		}
		return rewards;
	}
    
    
	private void setExpireTime(int expireTime) {
		this.expireTime = expireTime;
	}

	private void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}
	
	private void setGiftType(int giftType) {
		this.giftType = giftType;
	}

    private void setId(int id) {
		this.id = id;
	}
    private void setName(String name) {
		this.name = name;
	}

    private void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
    

	public int getExpireTime() {
		return this.expireTime;
	}
	
	public int getGiftNum() {
		return this.giftNum;
	}
	public int getGiftType() {
		return this.giftType;
	}

	public int getId(){
        return this.id;
    }
    public String getName(){
        return this.name;
    }
    public String getPic_url(){
        return this.pic_url;
    }

	
}
