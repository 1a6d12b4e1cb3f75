package com.alsania.domain;

import org.json.JSONObject;

/** Entry built by ResponseParser.parseItems; no caller reads its fields yet. */
public class ItemBean {
    /**
     * Takes a parsed JSONObject; null gives null, and anything else gives an empty ItemBean.
     */
    public static ItemBean fromJson(JSONObject json) {
        return json == null ? null : new ItemBean();
    }
}
