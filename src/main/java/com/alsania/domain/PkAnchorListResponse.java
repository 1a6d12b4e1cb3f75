/*
 * Converts a JSON list of incoming PK requests into PkRequestAnchorBean objects.
 * parseResponseToHashMap passes mResponse to the private parseAnchorList, which sets connect, the
 * status code and the message. For status 0 it maps each object in data.pks into a bean and stores
 * the list under anchorList. A reply with no status object yields null.
 */
package com.alsania.domain;

import com.alsania.http.ResponseParser;
import com.alsania.net.ApiConfig;
import com.alsania.show.bean.PkRequestAnchorBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ResponseParser子类，用于解析PK请求的主播列表
 */
public class PkAnchorListResponse extends ResponseParser {

	public PkAnchorListResponse() {
		super(2);
	}
	
	/**
	 * 解析PK请求的主播列表
	 * @param response
	 * @return 消息map
	 */
	private HashMap<Object, Object> parseAnchorList(String response) {
		HashMap<Object, Object> ret = new HashMap<Object, Object>();
		if (response.equals("fail")) {
			ret.put("connect", 1);
			return ret;
		} else {
			ret.put("connect", 0);
		}

		try {
			JSONObject resultObject = new JSONObject(response);
			JSONObject status = resultObject.optJSONObject("status");
			if (status == null) {
				return null;
			}
			// Unlike the other parsers here, the code is read as a string and then parsed; a
			// missing or non-numeric value makes Integer.parseInt throw NumberFormatException,
			// which the JSONException catch does not handle, so it reaches the caller.
			int statuscode = Integer.parseInt(status.optString("statuscode"));
			final String message = status.optString("message");
			ret.put(ApiConfig.statusCodeKey, statuscode);
			ret.put(ApiConfig.messageKey, message);
			if (statuscode == 0) {
				JSONObject data = resultObject.optJSONObject("data");
				if(data!=null){
					JSONArray pksArray = data.optJSONArray("pks");
					if (pksArray != null && pksArray.length() > 0) {
						ArrayList<PkRequestAnchorBean> anchorlist = new ArrayList<PkRequestAnchorBean>();
						for (int j = 0; j < pksArray.length(); j++) {
							JSONObject o = pksArray.optJSONObject(j);
							if(o!=null){
								PkRequestAnchorBean anchor = new PkRequestAnchorBean();
								anchor.setId(o.optInt("id"));
								// Bean fields come from the from-prefixed keys of each entry, and
								// the level is taken from fromLevelDef as a string.
								anchor.setUid(o.optInt("fromUid"));
								anchor.setRoomid(o.optInt("fromRoomid"));
								anchor.setAvatar(o.optString("fromAvatar"));
								anchor.setNickname(o.optString("fromNickname"));
								anchor.setLevel(o.optString("fromLevelDef"));
								anchorlist.add(anchor);
							}
						}
						// anchorList is set only for a non-empty pks array; non-object elements
						// are skipped, so the list can be shorter than the array.
						ret.put("anchorList", anchorlist);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	protected HashMap<Object, Object> parseResponseToHashMap() {
		if (mResponse!=null) {
			return parseAnchorList(mResponse);
		}
		return null;
	}

}
