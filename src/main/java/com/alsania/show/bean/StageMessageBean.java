/*
 * Builds a history message from JSON. A null object yields a bean with uid and dateline 0 and null
 * strings. Absent keys give 0 or optString's empty string instead.
 */
package com.alsania.show.bean;

import org.json.JSONObject;

/** A message from a room's history: who said what, when. */
public class StageMessageBean {
    public int uid;
    public String nickname;
    public String content;
    public long dateline;

    public static StageMessageBean jsonToBean(JSONObject json) {
        StageMessageBean bean = new StageMessageBean();
        if (json == null) return bean;
        bean.uid = json.optInt("uid");
        bean.nickname = json.optString("nickname");
        bean.content = json.optString("content");
        bean.dateline = json.optLong("dateline");
        return bean;
    }
}
