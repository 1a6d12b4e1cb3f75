/*
 * Builds GiftTpls records from two payload shapes. The first is a JSONObject whose "gifttpls"
 * array uses the keys gifttpl_id and icon, and it returns a new list. The second is a list of maps
 * that uses tplId and url, and it appends to a caller's list.
 */
package com.alsania.show.bean;

import com.galvavik.core.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftTpls {
	public int count;
	public int gifttpl_id;
	public String note;
	public String icon;
	public static ArrayList<GiftTpls> json2Bean(JSONObject arr){
		ArrayList<GiftTpls> list = new ArrayList<GiftTpls>();
		JSONArray array = arr.optJSONArray("gifttpls");
		if(array!=null&&array.length()>0){
			for(int i=0;i<array.length();i++){
				GiftTpls bean = new GiftTpls();
				JSONObject jobj = array.optJSONObject(i);
				bean.count = jobj.optInt("count");
				bean.gifttpl_id = jobj.optInt("gifttpl_id");
				bean.note = jobj.optString("note");
				bean.icon = jobj.optString("icon");
				list.add(bean);
			}
		}
		return list;
	}

	/**
	 * Appends to the given list without clearing it; if the reparsed string is not a valid
	 * JSONArray, a stack trace is printed and nothing is added.
	 */
	public static void json2Bean(ArrayList<GiftTpls> list,List<Map<String, Object>> giftCustoms) {

		String str = JsonUtil.toJson(giftCustoms);

		try {
			JSONArray array = new JSONArray(str);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jobj = array.optJSONObject(i);
				GiftTpls bean = new GiftTpls();
				bean.count = jobj.optInt("count");
				bean.gifttpl_id = jobj.optInt("tplId");
				bean.note = jobj.optString("note");
				bean.icon = jobj.optString("url");
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
