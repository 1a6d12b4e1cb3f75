/*
 * Turns one JSON comment object into a CommentInfo through the static parse, then exposes its five
 * fields read-only; nothing else sets them.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

/** A comment on a photo or media item (ProfileBean, ResponseParser.parseMessages): who wrote what, to whom. */
public class CommentInfo {
    private int uid;
    private String nickname;
    private String avatar;
    private String content;
    private String targetNickname;

    /**
     * Null input gives null, but text that is not valid JSON still gives a CommentInfo. The
     * JSONObject constructor throws before any field is set, so uid stays 0 and every string stays
     * null.
     */
    public static CommentInfo parse(String json) {
        if (json == null) return null;
        CommentInfo c = new CommentInfo();
        try {
            JSONObject o = new JSONObject(json);
            c.uid = o.optInt("uid");
            c.nickname = o.optString("nickname");
            c.avatar = o.optString("avatar");
            c.content = o.optString("content");
            c.targetNickname = o.optString("target_nickname");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return c;
    }

    public int getUid() { return uid; }
    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
    public String getContent() { return content; }
    public String getTargetNickname() { return targetNickname; }
}
