/*
 * Describes a purchasable product, filled by one of two static readers. parse takes a full JSON
 * string and fills eleven fields, while parseJson takes a ready JSONObject and fills only the id
 * and type. Neither reader touches the public title and selected fields, so they stay null and
 * false until a caller sets them.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfo {

	public String title;
	private int productId;
	private String name;
	private String image;
	private String descr;
	private String iapProductId;
	private int usedNum;
	private int spend;
	private int money;
	private int type;
	private int voteNum;
	private String button; //操作按钮
	public boolean selected;//被选中

	public static ProductInfo parse(String jsonString) {
		ProductInfo productInfo = null;
		if (jsonString != null) {
			// The object exists before the JSON is parsed, so a malformed string returns a product
			// with every field at 0 or null; only a null string returns null.
			productInfo = new ProductInfo();
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				// opt readers never throw, so a missing key leaves 0 or an empty string, and only
				// the JSONObject constructor can reach the catch.
				productInfo.setProductId(jsonObj.optInt("productid"));
				productInfo.setName(jsonObj.optString("name"));
				productInfo.setImage(jsonObj.optString("image"));
				productInfo.setDescr(jsonObj.optString("descr"));
				productInfo.setUsedNum(jsonObj.optInt("usednum"));
				productInfo.setIapProductId(jsonObj.optString("iap_product_id"));
				productInfo.setButton(jsonObj.optString("button"));
				productInfo.setSpend(jsonObj.optInt("spend"));
				productInfo.setType(jsonObj.optInt("type"));
				productInfo.setMoney(jsonObj.optInt("money"));
				productInfo.setVoteNum(jsonObj.optInt("vote_num"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return productInfo;
	}

	/**
	 * 只解析商品ID和类型
	 */
	public static ProductInfo parseJson(JSONObject jsonObj) {
		ProductInfo productInfo = null;
		if (jsonObj != null) {
			productInfo = new ProductInfo();
			// Reads the camelCase key productId, while parse reads lowercase productid, so JSON
			// carrying only one spelling gives id 0 in the other reader.
			productInfo.setProductId(jsonObj.optInt("productId"));
			productInfo.setType(jsonObj.optInt("type"));
		}
		return productInfo;
	}

	public String getButton() {
		return button;
	}

	public void setVoteNum(int voteNum) {
		this.voteNum = voteNum;
	}

	public int getVoteNum() {
		return voteNum;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setButton(String button) {
		this.button = button;
	}

	public int getProductId() {
		return productId;
	}

	public void setUsedNum(int usedNum) {
		this.usedNum = usedNum;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setSpend(int spend) {
		this.spend = spend;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage() {
		return image;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public String getDescr() {
		return descr;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setIapProductId(String iapProductId) {
		this.iapProductId = iapProductId;
	}

	public int getMoney() {
		return money;
	}

	public int getType() {
		return type;
	}
}
