/*
 * Holds one group-chat message. parseChatMessage fills every field except state and loginUserId
 * from the JSON keys through org.json's opt getters, so a missing key leaves 0, an empty string or
 * 0.0 rather than failing. loginUserId has to be set afterwards by the caller. state starts at 3,
 * and no code in this class changes it.
 */
package com.alsania.domain;

import org.json.JSONObject;

/** One message of a family (group) chat, as pushed over XMPP and kept in roommessage_info.db. */
public class FamilyChatMessage {
    private int type, uid, familyId, duration, loginUserId;
    /**
     * Starts at 3 for every message; parseChatMessage does not touch it.
     */
    private int state = 3;
    private String message, url, avatar, thumbUrl, username, seq;
    private long dateline, sysdateline;
    private double latitude, longitude;

    /** Reads the pushed JSON body; a body that is not JSON gives an empty message of type 0. */
    public static FamilyChatMessage parseChatMessage(String body) {
        FamilyChatMessage m = new FamilyChatMessage();
        try {
            JSONObject o = new JSONObject(body);
            m.type = o.optInt("type");
            m.uid = o.optInt("uid");
            m.familyId = o.optInt("familyid");
            m.duration = o.optInt("duration");
            m.message = o.optString("message");
            m.url = o.optString("url");
            m.avatar = o.optString("avatar");
            m.thumbUrl = o.optString("thumburl");
            m.username = o.optString("username");
            // The key carries a leading underscore, unlike the others.
            m.seq = o.optString("_seq");
            m.dateline = o.optLong("dateline");
            m.sysdateline = o.optLong("sysdateline");
            // The explicit 0 default matters, because optDouble without a default gives NaN for a
            // missing key.
            m.latitude = o.optDouble("latitude", 0);
            m.longitude = o.optDouble("longitude", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m;
    }

    /**
     * Not part of the pushed body; the receiver stamps it after parsing.
     */
    public void setLoginUserId(int loginUserId) { this.loginUserId = loginUserId; }
    public int getLoginUserId() { return loginUserId; }
    public int getType() { return type; }
    public int getState() { return state; }
    public int getUid() { return uid; }
    public int getFamilyId() { return familyId; }
    public int getDuration() { return duration; }
    public String getMessage() { return message; }
    public String getUrl() { return url; }
    public String getAvatar() { return avatar; }
    public String getThumbUrl() { return thumbUrl; }
    public String getUsername() { return username; }
    public String getSeq() { return seq; }
    public long getDateline() { return dateline; }
    public long getSysdateline() { return sysdateline; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
}
