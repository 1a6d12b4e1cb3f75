/*
 * Parses the "users" array of a payload into GiftNotice records, one per element, filling public
 * fields through org.json opt accessors, so missing keys become 0 or empty strings.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftNotice {
	public int add_value;
	public String avatar;
	public long dateline;
	public int fuid;
	public int gender;
	public String name;
	public String nickname;
	public int num;
	public String pic_url;
	public int price;
	public static ArrayList<GiftNotice> json2Bean(JSONObject arr){
		ArrayList<GiftNotice> list = new ArrayList<GiftNotice>();
		JSONArray array = arr.optJSONArray("users");
		if(array!=null&&array.length()>0){
			for(int i=0;i<array.length();i++){
				GiftNotice bean = new GiftNotice();
				JSONObject obj = array.optJSONObject(i);
				bean.add_value = obj.optInt("add_value");
				bean.avatar = obj.optString("avatar");
				// The payload dateline is multiplied by 1000, so 1500 becomes 1500000, and a
				// missing value stays 0.
				bean.dateline = obj.optLong("dateline")*1000;
				bean.fuid = obj.optInt("fuid");
				bean.gender = obj.optInt("gender");
				bean.name = obj.optString("name");
				bean.nickname = obj.optString("nickname");
				bean.num = obj.optInt("num");
				bean.pic_url = obj.optString("pic_url");
				bean.price = obj.optInt("price");
				list.add(bean);
			}
		}
		return list;
	}

}
