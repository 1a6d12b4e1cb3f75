/*
 * Plain data holder for one PK request, filled through setters and read through getters.
 */
package com.alsania.show.bean;

/** An anchor who asked for a PK. */
public class PkRequestAnchorBean {
    private int id;
    private int uid;
    private int roomid;
    private String nickname;
    private String avatar;
    /**
     * Kept as a String, so the value is stored as sent and never parsed as a number.
     */
    private String level;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public void setUid(int uid) { this.uid = uid; }
    public void setRoomid(int roomid) { this.roomid = roomid; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getLevel() { return level; }
    public void setLevel(String level) { this.level = level; }
}
