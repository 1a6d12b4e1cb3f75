/*
 * Read-only carrier of a user's profile fields and gift count; the class offers getters only and
 * assigns no field itself.
 */
package com.alsania.domain;

import java.util.Date;

public class GiftRankUser {
    private int uid;
    private String nickname;
    private String avatar;
    private int gender;
    /**
     * Birthday is held as a Date object, not as raw seconds.
     */
    private Date birthday;
    private String signature;
    private int giftNum;

    public String getAvatar() { return avatar; }
    public String getNickname() { return nickname; }
    public int getGender() { return gender; }
    public Date getBirthday() { return birthday; }
    public String getSignature() { return signature; }
    public int getGiftNum() { return giftNum; }
}
