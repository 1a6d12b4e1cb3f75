/*
 * Parses one notification JSON object into the acting user, the target user, the trend it concerns
 * and display text; parse is the only writer and getters the only readers.
 */
package com.alsania.domain;

import org.json.JSONObject;

/** A dance-partner notification (ResponseParser.parseTrends): who, about whom, and which trend. */
public class NotificationItem {
    private int uid;
    private int targetUid;
    private int trendId;
    private int type;
    private String nickname;
    private String avatar;
    private String smallAvatar;
    private long dateline;
    private String description;

    /**
     * Returns null when the text does not parse. Otherwise missing keys give 0 for the ids, type
     * and dateline, and empty strings for the text fields.
     */
    public static NotificationItem parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            NotificationItem b = new NotificationItem();
            b.uid = o.optInt("uid");
            b.targetUid = o.optInt("target_uid");
            b.trendId = o.optInt("trend_id");
            b.type = o.optInt("type");
            b.nickname = o.optString("nickname");
            b.avatar = o.optString("avatar");
            b.smallAvatar = o.optString("small_avatar");
            // Dateline is kept as the raw number sent, unlike FriendInfo, which turns its seconds
            // into a Date.
            b.dateline = o.optLong("dateline");
            b.description = o.optString("description");
            return b;
        } catch (Exception e) {
            return null;
        }
    }

    public int getUid() { return uid; }
    public int getTargetUid() { return targetUid; }
    public int getTrendId() { return trendId; }
    public int getType() { return type; }
    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
    public String getSmallAvatar() { return smallAvatar; }
    public long getDateline() { return dateline; }
    public String getDescription() { return description; }
}
