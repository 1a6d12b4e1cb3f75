/*
 * Extracts one clothes screen URL from a JSON reply: parseResponseToHashMap sends mResponse to
 * parseClothes, which lets the inherited publicParse fill the map and yield an object, then stores
 * the first entity's screenUrl under CLOTHES.
 */
package com.alsania.domain;

import com.alsania.http.ResponseParser;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 返回clothes信息
 *
 */
public class ClothesResponse extends ResponseParser {
	public ClothesResponse() {
		super(2);
	}

	public HashMap<Object, Object> parseClothes(String response) {
		HashMap<Object, Object> clothes = new HashMap<Object, Object>();
		JSONObject object = publicParse(clothes, response);
		if (object != null) {
			try {
				JSONArray obb = object.optJSONArray("entities");
				if(obb.length()==0){
					clothes.put("CLOTHES", "");
				} else {
					JSONObject obb1 = obb.optJSONObject(0);
					String clothesurl = obb1.optString("screenUrl");
					clothes.put("CLOTHES", clothesurl);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, such as a missing entities array or a non-object first entry, falls
				// back to an empty CLOTHES value.
				clothes.put("CLOTHES", "");
			}
		}
		
		return clothes;
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if (mResponse!=null) {
			return parseClothes(mResponse);
		}
		return null;
	}
}
