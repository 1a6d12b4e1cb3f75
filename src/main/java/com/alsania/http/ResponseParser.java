package com.alsania.http;

import com.alsania.net.ApiConfig;
import com.alsania.ui.ShowSelfApp;
import com.jumei.ui.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Shapes a reply for HttpRequest's listener. Mode 1: a JSONObject read flat (statuscode, message,
 * data), null on failure; mode 2: the HashMap of parseResponseToHashMap(), which subclasses write
 * over mResponse; mode 3: the body String. The body "fail" marks a transport failure.
 */
public class ResponseParser {
    private final int mode;
    protected String mResponse;

    public ResponseParser(int mode) {
        this.mode = mode;
    }

    /** Mode 2 without a subclass: connect flag, status code, message and the "data" object. */
    protected HashMap<Object, Object> parseResponseToHashMap() {
        return com.alsania.net.ResponseParser.parseRawData(mResponse);
    }

    /** Puts connect, status code and message into map; returns "data" when the status code is 0, else null. */
    protected static JSONObject publicParse(HashMap<Object, Object> map, String body) {
        return com.alsania.net.ResponseParser.parseStatusAndData(map, body);
    }

    Object resultOf(String body) {
        mResponse = normalize(body);
        if (mode == 2) {
            HashMap<Object, Object> map = parseResponseToHashMap();
            // A transport failure answers as RequestTask's does: -1000 and the network text, which callers unbox.
            if (map != null && body == null) {
                map.put(ApiConfig.statusCodeKey, -1000);
                map.put(ApiConfig.messageKey, ShowSelfApp.getAppContext().getString(R.string.network_cannot_use));
            }
            return map;
        }
        if (mode != 1) {
            return mResponse;
        }
        try {
            return new JSONObject(mResponse);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Replies nest the status ({status:{statuscode,message},data}); mode 1 readers read it flat, so it is copied up. */
    static String normalize(String body) {
        if (body == null) {
            return "fail";
        }
        try {
            JSONObject json = new JSONObject(body);
            JSONObject status = json.optJSONObject("status");
            if (status != null) {
                json.put("statuscode", status.opt("statuscode")).put("message", status.opt("message"));
            }
            return json.toString();
        } catch (JSONException e) {
            return body;
        }
    }
}
