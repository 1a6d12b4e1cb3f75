package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeRate {
	
	private int rateId;
	private int rate;
	
	/**
	 * Returns null only for a null string. A missing key gives "", and Integer.parseInt throws
	 * NumberFormatException, which is not caught here.
	 */
	public static  ExchangeRate parse(String jsonString){
		ExchangeRate rate = null;
		if (jsonString != null){
			rate = new ExchangeRate();
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				rate.setRateId(Integer.parseInt(jsonObj.optString("rateid")));
				rate.setRate(Integer.parseInt(jsonObj.optString("rate")));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rate;
	}

	public void setRateId(int rateId) {
		this.rateId = rateId;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}
}
