/*
 * Copies a room event object into a value that callers can only read. Every field is taken with
 * optInt or optString, so a missing key gives 0 or an empty string rather than an error.
 */
package com.alsania.domain;

import org.json.JSONObject;

/** A "rob the centre seat" room event: sender, anchor, gift and how long it lasts. */
public class RoomRobCenter {
    private int subtype;
    private String avatar;
    private String anchorAvatar;
    private String giftUrl;
    private int giftCount;
    private int persistSeconds;

    /**
     * A null json makes the first opt call throw a NullPointerException, which the catch turns
     * into a null result. Any object that is present always yields a bean.
     */
    public static RoomRobCenter parseRoomRobCenter(JSONObject json) {
        try {
            JSONObject o = json;
            RoomRobCenter b = new RoomRobCenter();
            b.subtype = o.optInt("subtype");
            b.avatar = o.optString("avatar");
            b.anchorAvatar = o.optString("anchorAvatar");
            b.giftUrl = o.optString("giftUrl");
            b.giftCount = o.optInt("giftCount");
            b.persistSeconds = o.optInt("persistSeconds");
            return b;
        } catch (Exception e) {
            return null;
        }
    }

    public int getSubtype() { return subtype; }
    public String getAvatar() { return avatar; }
    public String getAnchorAvatar() { return anchorAvatar; }
    public String getGiftUrl() { return giftUrl; }
    public int getGiftCount() { return giftCount; }
    public int getPersistSeconds() { return persistSeconds; }
}
