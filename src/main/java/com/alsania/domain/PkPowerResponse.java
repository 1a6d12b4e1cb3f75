/*
 * Parses a reply about an anchor's PK strength. The status code and message go into the map under
 * the ApiConfig keys, and on code 0 data.pkPowerData fills an AnchorGradeInfo with grade, power
 * and win count under anchorGradeInfo. Unlike the sibling parsers, it has no "fail" check and no
 * connect flag.
 */
package com.alsania.domain;

import com.alsania.http.ResponseParser;
import com.alsania.net.ApiConfig;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析主播PK实力数据
 * 
 * 
 */
public class PkPowerResponse extends ResponseParser {

	public PkPowerResponse() {
		super(2);
	}

	private HashMap<Object, Object> parsePkPower(String jsonStr) {
		HashMap<Object, Object> p = new HashMap<Object, Object>();

		try {
			JSONObject jo = new JSONObject(jsonStr);

			JSONObject st = jo.optJSONObject("status");
			if (st == null) {
				return null;
			}

			// statuscode must be present and numeric: an empty string makes Integer.parseInt throw
			// NumberFormatException, which the JSONException handler does not catch.
			int code = Integer.parseInt(st.optString("statuscode"));
			String msg = st.optString("message");
			p.put(ApiConfig.statusCodeKey, code);
			p.put(ApiConfig.messageKey, msg);

			if (code == 0) { // 说明成功
				JSONObject data = jo.optJSONObject("data");
				if(data!=null){
					JSONObject pkPowerData = data.optJSONObject("pkPowerData");
					if(pkPowerData!=null){
						AnchorGradeInfo anchorGradeInfo = new AnchorGradeInfo();
						int pkGrade = pkPowerData.optInt("pkGrade");
						int pkPower = pkPowerData.optInt("pkPower");
						int winTimes = pkPowerData.optInt("winTimes");
						anchorGradeInfo.setPkGrade(pkGrade);
						anchorGradeInfo.setPkPower(pkPower);
						anchorGradeInfo.setWinTimes(winTimes);
						p.put("anchorGradeInfo",anchorGradeInfo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return p;
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if(mResponse!=null){
			return parsePkPower(mResponse);
		}
		return null;
	}
}
