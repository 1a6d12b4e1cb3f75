/*
 * Parses one friend JSON object into a FriendInfo whose values are then read through getters; only
 * parse writes them.
 */
package com.alsania.domain;

import java.util.Date;
import org.json.JSONObject;

/** A friend with intimacy (ResponseParser.parseUserProfile). */
public class FriendInfo {
    private int uid;
    private String nickname;
    private String avatar;
    private int gender;
    private Date birthday;
    private int intimacy;
    private String relation;

    /**
     * Text that fails to parse gives null, as any exception is caught.
     */
    public static FriendInfo parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            FriendInfo b = new FriendInfo();
            b.uid = o.optInt("uid");
            b.nickname = o.optString("nickname");
            b.avatar = o.optString("avatar");
            b.gender = o.optInt("gender");
            // The JSON gives seconds and Date wants milliseconds, hence the factor 1000: 86400
            // becomes 86400000, one day after the epoch. A missing key gives 0, so birthday is the
            // epoch itself, never null.
            b.birthday = new Date(o.optLong("birthday") * 1000);
            b.intimacy = o.optInt("intimacy");
            b.relation = o.optString("relation");
            return b;
        } catch (Exception e) {
            return null;
        }
    }

    public int getUid() { return uid; }
    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
    public int getGender() { return gender; }
    public Date getBirthday() { return birthday; }
    public int getIntimacy() { return intimacy; }
    public String getRelation() { return relation; }
}
