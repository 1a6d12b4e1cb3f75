package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeRate {
	
	private int rateId;
	private int rate;
	
	/**
	 * Returns null only for a null string. A missing or non-numeric field ends the parse there, and
	 * the fields not yet read stay 0.
	 */
	public static  ExchangeRate parse(String jsonString){
		ExchangeRate rate = null;
		if (jsonString != null){
			rate = new ExchangeRate();
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				rate.setRateId(Integer.parseInt(jsonObj.optString("rateid")));
				rate.setRate(Integer.parseInt(jsonObj.optString("rate")));
				
			} catch (JSONException | NumberFormatException e) {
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
