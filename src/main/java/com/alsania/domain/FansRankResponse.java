/*
 * Parses a fan-ranking JSON reply into a map holding a list of RankUser objects.
 * parseResponseToHashMap forwards the stored mResponse to the static parseFansRanks. That method
 * records whether the transport failed, copies the status code and message, and on a zero status
 * builds the rank list. A reply without a status object yields null rather than a map.
 */
package com.alsania.domain;

import com.alsania.http.ResponseParser;
import com.alsania.net.ApiConfig;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansRankResponse extends ResponseParser {

    public FansRankResponse() {
        super(2);
    }

    /**
     * 解析房间fans排行榜纪录
     *
     * @param response 获取到的消息
     * @return 消息map
     */
    public static HashMap<Object, Object> parseFansRanks(String response) {
        HashMap<Object, Object> ret = new HashMap<Object, Object>();
        // The exact reply "fail" marks a connection failure: connect is 1 and no other key is set;
        // any other text sets connect to 0 and is parsed as JSON.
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
            // A missing or non-numeric statuscode becomes -1, so only an explicit 0 reaches the
            // list-building branch.
            int statuscode = status.optInt("statuscode", -1);
            final String message = status.optString("message");
            ret.put(ApiConfig.statusCodeKey, statuscode);
            ret.put(ApiConfig.messageKey, message);
            if (statuscode == 0) {
                JSONObject data = resultObject.optJSONObject("data");
                // A success reply lacking "data" is treated as having no ranks.
                JSONArray ranksArray = data != null ? data.optJSONArray("fansRanks") : null;
                if (ranksArray != null && ranksArray.length() > 0) {
                    ArrayList<RankUser> rankList = new ArrayList<RankUser>();
                    for (int i = 0; i < ranksArray.length(); i++) {
                        JSONObject user = ranksArray.optJSONObject(i);
                        // Entries that are not objects, or that RankUser.parse rejects with
                        // null, are dropped, so the list can be shorter than the array.
                        if (user != null) {
                            RankUser u = RankUser.parse(user.toString());
                            if (u != null) {
                                rankList.add(u);
                            }
                        }
                    }
                    // The user key is set only when the array has at least one element; the list
                    // itself may still be empty if every entry was dropped.
                    ret.put("user", rankList);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is printed and swallowed; the returned map keeps the keys set before
            // the error, at least connect.
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseFansRanks(mResponse);
        }
        return null;
    }
}
