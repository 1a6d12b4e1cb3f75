/*
 * Parses the VIP store reply into a result map with a connect flag, the server status code and
 * message, and the product list under "VIPStoreInfos". A missing response, a missing status object
 * or bad JSON each produce code -1 with the localized network-unavailable message and an empty
 * product list.
 */
package com.alsania.domain.store;

import com.jumei.ui.R;
import com.alsania.http.ResponseParser;
import com.alsania.net.ApiConfig;
import com.alsania.ui.ShowSelfApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VipStoreTask extends ResponseParser {
    public VipStoreTask() {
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
                // The empty list is stored before any early return, so on every path after the
                // status is read the key holds a list.
                resultMap.put("VIPStoreInfos", new ArrayList());
                if (data == null) {
                    return resultMap;
                }
                // isNull is true both when products_vip is absent and when it is JSON null.
                if (data.isNull("products_vip")) {
                    return resultMap;
                }
                // If products_vip is present but not an array, optJSONArray gives null and
                // parseList returns an empty list.
                List<VipProduct> vips = VipProduct.parseList(data.optJSONArray("products_vip"));
                resultMap.put("VIPStoreInfos", vips);
            } catch (JSONException e) {
                e.printStackTrace();
                return buildErrorMap(resultMap);
            }
        }
        return resultMap;
    }

    private HashMap<Object, Object> buildErrorMap(HashMap<Object, Object> resultMap) {
        resultMap.put(ApiConfig.statusCodeKey, -1);
        resultMap.put(ApiConfig.messageKey, ShowSelfApp.getAppContext().getResources().getString(R.string.network_cannot_use));
        resultMap.put("VIPStoreInfos", new ArrayList());
        return resultMap;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (this.mResponse != null) {
            return parseResponse(this.mResponse);
        }
        // Here the map has no connect key.
        return buildErrorMap(new HashMap());
    }
}
