package com.alsania.domain;

import java.util.Date;
import org.json.JSONObject;

/** A user on the blacklist (ResponseParser.parseBlockUsers). */
public class BlockUser {
    private int userId;
    private String nickname;
    private String avatar;
    private int gender;
    private Date birthday;
    private String intro;
    private Date blockTime;
    private boolean cancelVisible;

    /**
     * Null on malformed JSON. cancelVisible isn't in the reply and starts false.
     */
    public static BlockUser fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            BlockUser b = new BlockUser();
            b.userId = o.optInt("uid");
            b.nickname = o.optString("nickname");
            b.avatar = o.optString("avatar");
            b.gender = o.optInt("gender");
            // Both times arrive in seconds and times 1000 gives milliseconds; a missing value
            // gives 0, the epoch, not null.
            b.birthday = new Date(o.optLong("birthday") * 1000);
            b.intro = o.optString("intro");
            b.blockTime = new Date(o.optLong("dateline") * 1000);
            return b;
        } catch (Exception e) {
            return null;
        }
    }

    public int getUserId() { return userId; }
    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
    public int getGender() { return gender; }
    public Date getBirthday() { return birthday; }
    public String getIntro() { return intro; }
    public Date getBlockTime() { return blockTime; }
    public boolean isCancelVisible() { return cancelVisible; }
    /**
     * Not read from the reply; only this setter changes it.
     */
    public void setCancelVisible(boolean cancelVisible) { this.cancelVisible = cancelVisible; }
}
