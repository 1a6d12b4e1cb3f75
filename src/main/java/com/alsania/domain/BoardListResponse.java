/*
 * Parses a list of category boards, each with optional subcategories, into a map under the key
 * boards. The inherited publicParse does the common handling of the reply: it fills the map and
 * hands back the JSON object to read entities from. When it returns null, the map comes back
 * without boards.
 */
package com.alsania.domain;

import com.alsania.http.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析分类板块列表
 */
public class BoardListResponse extends ResponseParser {

	public BoardListResponse(){
		super(2);
	}
	public HashMap<Object, Object> parseBoards(String response) {
		HashMap<Object, Object> p = new HashMap<Object, Object>();

		JSONObject jo = publicParse(p, response);

		if (jo != null) {
			JSONArray array = jo.optJSONArray("entities");
			if (array != null && array.length() > 0) {
				ArrayList<ItemCategory> boards = new ArrayList<ItemCategory>();
				JSONObject obj;
				for (int i = 0; i < array.length(); i++) {
					obj = array.optJSONObject(i);
					// Null array entries are skipped, so two entries of which one is null give a
					// boards list of size one.
					if (obj != null) {
						ItemCategory item = new ItemCategory();
						item.setId(obj.optInt("category"));
						item.setName(obj.optString("category_name"));
						// The count field is filled from style_type, and subcategory names come
						// from the same category_name key as the parent.
						item.setCount(obj.optInt("style_type"));
						JSONArray subArray = obj.optJSONArray("subCategorys");
						if (subArray != null && subArray.length() > 0) {
							ArrayList<ItemEntry> items = new ArrayList<ItemEntry>();
							JSONObject subObj;
							for (int index = 0; index < subArray.length(); index++) {
								subObj = subArray.optJSONObject(index);
								if (subObj != null) {
									ItemEntry subItem = new ItemEntry();
									subItem.setId(subObj.optInt("subcategory"));
									subItem.setName(subObj.optString("category_name"));
									items.add(subItem);
								}
							}
							item.setItems(items);
						}
						boards.add(item);
					}
				}
				p.put("boards", boards);
			}
		}

		return p;
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if(mResponse!=null){
			return parseBoards(mResponse);
		}
		return null;
	}
}
