/*
 * Parses one ranking-user JSON object into an id, name, avatar, a consumption value and five icon
 * URLs; parse fills every field and the getters only read them.
 */
package com.alsania.domain;

import org.json.JSONObject;

/** A user of the room fans ranking (FansRankResponse). */
public class RankUser {
    private int uid;
    private String nickname;
    private String avatarUrl;
    private String consumption;
    private String treasureIconUrl;
    private String roleIconUrl;
    private String nobleIconUrl;
    private String levelIconUrl;
    private String vipIconUrl;

    /**
     * Any parse failure returns null. A missing key gives 0 for uid and an empty string for the
     * text fields instead.
     */
    public static RankUser parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            RankUser b = new RankUser();
            b.uid = o.optInt("uid");
            b.nickname = o.optString("nickname");
            b.avatarUrl = o.optString("avatar");
            // Consumption stays a string as sent, so large amounts or decimals are kept without
            // int overflow or rounding.
            b.consumption = o.optString("consumption");
            // The five icon keys map one to one onto the icon fields, copied without validation.
            b.treasureIconUrl = o.optString("treasure_url");
            b.roleIconUrl = o.optString("role_url");
            b.nobleIconUrl = o.optString("noble_url");
            b.levelIconUrl = o.optString("level_url");
            b.vipIconUrl = o.optString("vip_url");
            return b;
        } catch (Exception e) {
            return null;
        }
    }

    public int getUid() { return uid; }
    public String getNickname() { return nickname; }
    public String getAvatarUrl() { return avatarUrl; }
    public String getConsumption() { return consumption; }
    public String getTreasureIconUrl() { return treasureIconUrl; }
    public String getRoleIconUrl() { return roleIconUrl; }
    public String getNobleIconUrl() { return nobleIconUrl; }
    public String getLevelIconUrl() { return levelIconUrl; }
    public String getVipIconUrl() { return vipIconUrl; }
}
