/*
 * Parses the wand reply into a result map with a connect flag and the status code and message.
 * From data.wand_list it also takes the image URL, stored under "image", and the rights list,
 * stored under "rights". The failure cases in this class store status code 0, not -1, together
 * with the localized network-unavailable message.
 */
package com.alsania.domain.wand;

import com.jumei.ui.R;
import com.alsania.domain.store.WandRight;
import com.alsania.http.ResponseParser;
import com.alsania.net.ApiConfig;
import com.alsania.ui.ShowSelfApp;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WandTask extends ResponseParser {
    public WandTask() {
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
                // A missing status object does not cause an early return. Code 0 and the error
                // message are stored, and the method falls through to return the map with connect
                // 0.
                if (status == null) {
                    resultMap.put(ApiConfig.statusCodeKey, 0);
                    resultMap.put(ApiConfig.messageKey, ShowSelfApp.getAppContext().getResources().getString(R.string.network_cannot_use));
                } else {
                    // An absent statuscode becomes -1, while the local failure paths in this class
                    // store 0.
                    code = status.optInt("statuscode", -1);
                    msg = status.optString("message");
                    resultMap.put(ApiConfig.statusCodeKey, code);
                    resultMap.put(ApiConfig.messageKey, msg);
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data == null) {
                        return resultMap;
                    }
                    // The image and rights sit one level down, inside wand_list. If data or
                    // wand_list is missing, neither key is put.
                    JSONObject wandList = data.optJSONObject("wand_list");
                    if (wandList == null) {
                        return resultMap;
                    }
                    // optString gives an empty string when wand_image is absent.
                    String wandImageUrl = wandList.optString("wand_image");
                    // Absent or non-array rights become an empty list through parseList.
                    List<WandRight> wandRights = WandRight.parseList(wandList.optJSONArray("rights"));
                    resultMap.put("image", wandImageUrl);
                    resultMap.put("rights", wandRights);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                resultMap.put(ApiConfig.statusCodeKey, 0);
                resultMap.put(ApiConfig.messageKey, ShowSelfApp.getAppContext().getResources().getString(R.string.network_cannot_use));
            }
        }
        return resultMap;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (this.mResponse != null) {
            return parseResponse(this.mResponse);
        }
        // With no response, the map gets code 0 and the error message but no connect key.
        HashMap<Object, Object> resultMap = new HashMap();
        resultMap.put(ApiConfig.statusCodeKey, 0);
        resultMap.put(ApiConfig.messageKey, ShowSelfApp.getAppContext().getResources().getString(R.string.network_cannot_use));
        return resultMap;
    }
}
