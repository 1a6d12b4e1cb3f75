/*
 * Turns one JSON row into a ShowResInfo. A missing int key gives optInt's 0, and a missing content
 * gives optString's empty string.
 */
package com.alsania.show.bean;

import org.json.JSONObject;

/** A room resource row (table show_res). */
public class ShowResInfo {
    public int id;
    public int type;
    public int subType;
    public int gender;
    public int key;
    public String content;

    public static ShowResInfo json2Bean(JSONObject json) {
        ShowResInfo info = new ShowResInfo();
        info.id = json.optInt("id");
        info.type = json.optInt("type");
        // The JSON key is all lowercase, "subtype", unlike the field name.
        info.subType = json.optInt("subtype");
        info.gender = json.optInt("gender");
        info.key = json.optInt("key");
        info.content = json.optString("content");
        return info;
    }
}
