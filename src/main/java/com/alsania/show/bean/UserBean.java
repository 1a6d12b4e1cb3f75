package com.alsania.show.bean;

/** A user as the room shows him: uid, nickname, avatar and room role. */
public class UserBean {
    /**
     * A new bean has uid 0, role 0 and null strings until its setters run.
     */
    private int uid;
    private String nickname;
    private String avatar;
    private int role;

    public int getUid() { return uid; }
    public void setUid(int uid) { this.uid = uid; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public int getRole() { return role; }
    public void setRole(int role) { this.role = role; }
}
