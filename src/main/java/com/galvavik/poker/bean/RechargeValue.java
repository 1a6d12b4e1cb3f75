/*
 * Holds one recharge option, made of gold, money and product id, and builds it from a JSON string.
 */
package com.galvavik.poker.bean;

import com.alsania.utils.Utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeValue implements Serializable {
	private int gold;//金币
	private int money;//金额
	private int productId;//商品ID

	/**
	 * Returns null for a null response. A JSONException is printed and the object is still
	 * returned; if the text itself fails to parse, all three values stay zero.
	 */
	public static RechargeValue jsonToBean(String response){
		RechargeValue value = null;
		if(response != null){
			value = new RechargeValue();
			try {
				JSONObject object = new JSONObject(response);
                value.setProduct_id(Utils.parseInt(object.optString("productid")));   //商品ID
				// A missing, empty or non-numeric money key yields zero.
				value.setMoney(object.optDouble("money", 0)); //金额
                value.setGold(Utils.parseInt(object.optString("gold")));//金币

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}



	public int getGold() {
		return gold;
	}

	public int getMoney() {
		return money;
	}

	public int getProduct_id() {
		return productId;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	/**
	 * The cast truncates toward zero, so 6.99 becomes 6 and -1.5 becomes -1.
	 */
	public void setMoney(double money) {
		this.money = (int)money;
	}

	public void setProduct_id(int product_id) {
		this.productId = product_id;
	}
}
