package com.alsania.domain;

import org.json.JSONObject;

/** A ranked person of the board page (ResponseParser.parseRankInfo). */
public class AlbumPhoto {
    private int uid;
    private String name;
    private String photoUrl;
    private int vipState;

    /**
     * Null on malformed JSON. nickname maps to name, avatar to photoUrl and vip to vipState;
     * missing keys give 0 or "".
     */
    public static AlbumPhoto parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            AlbumPhoto b = new AlbumPhoto();
            b.uid = o.optInt("uid");
            b.name = o.optString("nickname");
            b.photoUrl = o.optString("avatar");
            b.vipState = o.optInt("vip");
            return b;
        } catch (Exception e) {
            return null;
        }
    }

    public int getUid() { return uid; }
    public String getName() { return name; }
    public String getPhotoUrl() { return photoUrl; }
    public int getVipState() { return vipState; }
}
