/*
 * Turns the raw text of an account request into a result map: a connect flag, the server's status
 * code and message, and, under "baseInfo", a UserAccount built from the data object. A missing
 * response, a missing status object or unparsable JSON each yield status code -1 with the
 * localized network-unavailable message.
 */
package com.alsania.domain.account;

import com.jumei.ui.R;
import com.alsania.http.ResponseParser;
import com.alsania.net.ApiConfig;
import com.alsania.ui.ShowSelfApp;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAccountTask extends ResponseParser {
    public UserAccountTask() {
        super(2);
    }

    /**
     * A response of "fail" sets connect to 1 and nothing else. Any other text sets connect to 0
     * and goes on to parse.
     */
    private HashMap<Object, Object> parseResponse(String response) {
        HashMap<Object, Object> results = new HashMap();
        // "fail" marks a request that never reached the server
        if (response.equals("fail")) {
            results.put("connect", 1);
        } else {
            results.put("connect", 0);
            try {
                JSONObject status;
                int code;
                String msg;
                JSONObject object = new JSONObject(response);
                status = object.optJSONObject("status");
                if (status == null) {
                    return buildErrorMap(results);
                }
                // statuscode falls back to -1 when absent, and message falls back to an empty
                // string.
                code = status.optInt("statuscode", -1);
                msg = status.optString("message");
                results.put(ApiConfig.statusCodeKey, code);
                results.put(ApiConfig.messageKey, msg);
                JSONObject data = object.optJSONObject("data");
                // With no data object the map carries only connect, code and message, and has no
                // baseInfo key.
                if (data == null) {
                    return results;
                }
                results.put("baseInfo", UserAccount.fromJson(data));
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON, such as a truncated body, lands here, and buildErrorMap stores
                // -1 with the error message.
                return buildErrorMap(results);
            }
        }
        return results;
    }

    private HashMap<Object, Object> buildErrorMap(HashMap<Object, Object> results) {
        results.put(ApiConfig.statusCodeKey, -1);
        results.put(ApiConfig.messageKey, ShowSelfApp.getAppString(R.string.network_cannot_use));
        return results;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (this.mResponse != null) {
            return parseResponse(this.mResponse);
        }
        // With no response at all, the map has no connect key.
        return buildErrorMap(new HashMap());
    }
}
