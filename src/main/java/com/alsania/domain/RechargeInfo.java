package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeInfo {

	/** 产品ID */
	private int productId;
	/** 金额 */
	private int money;
	private int gold;
	private int oprId;

	/**
	 * Returns null for a null string. A missing or empty money key yields zero; a missing
	 * productid or gold makes parseInt throw, which the JSONException catch does not handle.
	 */
	public static RechargeInfo parse(String jsonString) {
		RechargeInfo product = null;
		if (jsonString == null)
			return null;
		else {
			product = new RechargeInfo();
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				product.setProductId(Integer.parseInt(jsonObj.optString("productid")));
				product.setMoney(jsonObj.optDouble("money", 0));
				product.setGold(Integer.parseInt(jsonObj.optString("gold")));
				product.setOprId(jsonObj.optInt("opr_id"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return product;
	}

	public int getProductId() {
		return productId;
	}

	/**
	 * The fraction is dropped toward zero: 6.99 is stored as 6.
	 */
	public void setMoney(double money) {
		this.money = (int)money;
	}

	public void setOprId(int oprId){
		this.oprId = oprId;
	}

	public int getMoney() {
		return money;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

}
