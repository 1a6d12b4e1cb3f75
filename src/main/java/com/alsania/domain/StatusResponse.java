/*
 * Parses replies that carry only a status into a map holding the connect flag and, for a parsed
 * reply, the status code and message under the ApiConfig keys. The base parser hook and the static
 * parseStatus share this logic.
 */
package com.alsania.domain;

import com.alsania.http.ResponseParser;
import com.alsania.net.ApiConfig;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析只返回总状态的json
 * 
 * 
 */
public class StatusResponse extends ResponseParser {

	public StatusResponse() {
		super(2);
	}

	public static HashMap<Object, Object> parseStatus(String jsonStr) {
		HashMap<Object, Object> p = new HashMap<Object, Object>();

		// Reply "fail" gives connect=1 only, and a missing status returns null.
		if (jsonStr.equals("fail")) { // 连接异常
			p.put("connect", 1);
		} else {
			p.put("connect", 0);
			try {
				JSONObject jo = new JSONObject(jsonStr);

				JSONObject st = jo.optJSONObject("status");
				if(st==null){
					return null;
				}
				
				int code = st.optInt("statuscode", -1);
				String msg = st.optString("message");
				p.put(ApiConfig.statusCodeKey, code);
				p.put(ApiConfig.messageKey, msg);


			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return p;
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if(mResponse!=null){
			return parseStatus(mResponse);
		}
		return null;
	}
}
