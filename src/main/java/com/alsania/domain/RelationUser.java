/*
 * Read-only record of a related user's profile, a relation code, a user type and a time; the class
 * itself assigns nothing.
 */
package com.alsania.domain;

import java.util.Date;

/** A fan or followed user. */
public class RelationUser {
    private int uid;
    private String nickname;
    private String avatar;
    private int gender;
    private Date birthday;
    private String signature;
    /**
     * Relation and user type are raw integer codes; no meaning is attached to them here.
     */
    private int relation;
    private int userType;
    private Date time;

    public int getUid() { return uid; }
    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
    public int getGender() { return gender; }
    public Date getBirthday() { return birthday; }
    public String getSignature() { return signature; }
    public int getRelation() { return relation; }
    public int getUserType() { return userType; }
    public Date getTime() { return time; }
}
