/*
 * Parses a category from a JSON object string into id, name, display count and type. A null body
 * gives null.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class Category {

	private int categoryId;
	private int displayNum;
	private int type;
	private String categoryName;

	public static Category parse(String body) {
		Category key;
		if(body!=null){
			key = new Category();
			try {
				// A malformed body is caught below, and a Category with zero ints and a null name
				// is returned.
				JSONObject jsonObject = new JSONObject(body);
				// optInt returns 0 for a missing or non-numeric key, so an absent category_id
				// gives id 0.
				key.setCategoryId(jsonObject.optInt("category_id"));
				key.setCategoryName(jsonObject.optString("category_name"));
				key.setDisplayNum(jsonObject.optInt("category_displaynum"));
				key.setType(jsonObject.optInt("category_type"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			key=null;
		}

		return key;
	}


	public void setType(int type) {
		this.type = type;
	}

	public void setCategoryId(int itemCategory) {
		this.categoryId = itemCategory;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setDisplayNum(int displayNum) {
		this.displayNum = displayNum;
	}
}
