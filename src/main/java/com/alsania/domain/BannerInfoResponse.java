/*
 * Turns a JSON reply into a map of balance and banner values: parseResponseToHashMap passes the
 * stored mResponse to parseBanner, which hands its map to the inherited publicParse and, when that
 * yields an object, adds four fields.
 */
package com.alsania.domain;

import com.alsania.http.ResponseParser;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * ResponseParser子类，用于解析余额及横幅信息
 */
public class BannerInfoResponse extends ResponseParser {

	public BannerInfoResponse() {
		super(2);
	}

	public HashMap<Object, Object> parseBanner(String response) {
		HashMap<Object, Object> banner = new HashMap<Object, Object>();
		JSONObject obj = publicParse(banner, response);
		if (obj != null) {
			try {
				// Missing keys become 0 or an empty string, so all four keys are set whenever obj
				// is non-null.
				int money = obj.optInt("money");
				banner.put("money", money);
				int iommont = obj.optInt("isUserCharged");
				banner.put("isUserCharged",iommont);
				String bannerUrl = obj.optString("bannerUrl");
				banner.put("bannerUrl",bannerUrl);
				String bannerImg = obj.optString("bannerImg");
				banner.put("bannerImg",bannerImg);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return banner;
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if (mResponse!=null) {
			return parseBanner(mResponse);
		}
		return null;
	}

}
