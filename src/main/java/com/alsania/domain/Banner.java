/*
 * Parses a banner from a JSON object string, copying mid, num, image, title and descr when present
 * and not null. The class has only setters, so nothing here reads the fields back.
 */
package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Banner implements Serializable{

	private int mid;
	private String descr;
	private String title;
	private String image;
	private String num;

	public static Banner parse(String body) {
		Banner key;
		if(body!=null){
			key = new Banner();
			try {
				JSONObject jsonObject = new JSONObject(body);
				if (!jsonObject.isNull("mid")) {
					// mid must be numeric text. Integer.parseInt throws NumberFormatException
					// otherwise, and the JSONException handler does not catch it.
					key.setMid(Integer.parseInt(jsonObject.optString("mid")));
				}
				if (!jsonObject.isNull("num")) {
					key.setNum(jsonObject.optString("num"));
				}
				if (!jsonObject.isNull("image")) {
					key.setImage(jsonObject.optString("image"));
				}
				if (!jsonObject.isNull("title")) {
					key.setTitle(jsonObject.optString("title"));
				}
				if (!jsonObject.isNull("descr")) {
					key.setDescr(jsonObject.optString("descr"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			key=null;
		}

		return key;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
