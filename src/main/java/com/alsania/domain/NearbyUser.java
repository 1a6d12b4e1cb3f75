/*
 * Parses one nearby-user JSON object into uid, avatar, gender and distance, read back through
 * getters.
 */
package com.alsania.domain;

import org.json.JSONObject;

/** A user of the nearby list (ResponseParser.parseNearbyUsers). */
public class NearbyUser {
    private int uid;
    private String avatar;
    private int gender;
    private String distance;

    /**
     * Parse failures give null rather than an empty user, so callers must check.
     */
    public static NearbyUser fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            NearbyUser b = new NearbyUser();
            b.uid = o.optInt("uid");
            b.avatar = o.optString("avatar");
            b.gender = o.optInt("gender");
            // Distance is kept as the string sent, with no unit conversion or number parsing.
            b.distance = o.optString("distance");
            return b;
        } catch (Exception e) {
            return null;
        }
    }

    public int getUid() { return uid; }
    public String getAvatar() { return avatar; }
    public int getGender() { return gender; }
    public String getDistance() { return distance; }
}
