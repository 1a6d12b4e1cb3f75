/*
 * Parses the reply to a money request into a result map. The map holds a connect flag, the server
 * status code and message, and, when the data object supplies them, the balance under "money" and
 * a "success" flag. A missing response, a missing status object and unparsable JSON each give code
 * -1, the localized network-unavailable message and success false.
 */
package com.alsania.domain.store;

import com.jumei.ui.R;
import com.alsania.http.ResponseParser;
import com.alsania.net.ApiConfig;
import com.alsania.ui.ShowSelfApp;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyTask extends ResponseParser {
    public MoneyTask() {
        super(2);
    }

    private HashMap<Object, Object> parseResponse(String response) {
        HashMap<Object, Object> resultMap = new HashMap();
        // "fail" marks a request that never reached the server
        if (response.equals("fail")) {
            resultMap.put("connect", 1);
        } else {
            resultMap.put("connect", 0);
            try {
                JSONObject status;
                int code;
                String msg;
                JSONObject jsonObject = new JSONObject(response);
                status = jsonObject.optJSONObject("status");
                if (status == null) {
                    return buildErrorMap(resultMap);
                }
                code = status.optInt("statuscode", -1);
                msg = status.optString("message");
                resultMap.put(ApiConfig.statusCodeKey, code);
                resultMap.put(ApiConfig.messageKey, msg);
                JSONObject data = jsonObject.optJSONObject("data");
                // Without data, neither money nor success is put, so a caller reading "success"
                // must handle its absence.
                if (data == null) {
                    return resultMap;
                }
                if (data.has("money")) {
                    // getLong throws JSONException if money is present but not numeric, which
                    // sends the whole map to the catch.
                    resultMap.put("money", data.getLong("money"));
                }
                if (data.has("success")) {
                    resultMap.put("success", data.getBoolean("success"));
                }
                return resultMap;
            } catch (JSONException e) {
                e.printStackTrace();
                // Unlike buildErrorMap, this path keeps connect at 0 and keeps any money already
                // stored. For example, a readable money followed by an unreadable success leaves
                // money in the map alongside code -1.
                resultMap.put(ApiConfig.statusCodeKey, -1);
                resultMap.put(ApiConfig.messageKey, ShowSelfApp.getAppContext().getResources().getString(R.string.network_cannot_use));
                resultMap.put("success", false);
            }
        }
        return resultMap;
    }

    private HashMap<Object, Object> buildErrorMap(HashMap<Object, Object> resultMap) {
        resultMap.put(ApiConfig.statusCodeKey, -1);
        resultMap.put(ApiConfig.messageKey, ShowSelfApp.getAppContext().getResources().getString(R.string.network_cannot_use));
        resultMap.put("success", false);
        return resultMap;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (this.mResponse != null) {
            return parseResponse(this.mResponse);
        }
        // With no response at all, the map lacks the connect key.
        return buildErrorMap(new HashMap());
    }
}
