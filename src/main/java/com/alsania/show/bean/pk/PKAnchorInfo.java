/*
 * Holds one anchor's PK figures read from a JSON object. JSONToBean is the only parser, and PKInfo
 * calls it once for each anchor entry. Every value is read with an opt getter, so a missing key
 * gives an empty string or zero instead of an exception. The boolean argument picks which spelling
 * of the nickname key is read.
 */
package com.alsania.show.bean.pk;

import org.json.JSONObject;

public class PKAnchorInfo {

    private String avatar;
    private long coinUpdateTime;
    private String level;
    private int money;
    private String nickname;
    private int roomId;
    private int status;
    private int uid;
    private int winTimes;
    private int pkGrade;
    private int pkPower;

    /**
     * Always returns a new object and never null, because no opt call throws. A missing or
     * mistyped key leaves that field as "" for strings and 0 for numbers. For example,
     * {"uid":"abc"} gives uid 0, and every other field takes its default.
     */
    public static PKAnchorInfo JSONToBean(JSONObject jsonObject, boolean type) {
        PKAnchorInfo pkAnchorInfo = new PKAnchorInfo();
        // True reads "nickname" and false reads "nickName". PKInfo passes false for "linkItems"
        // entries and true for "items" entries, so a wrong flag silently yields an empty nickname.
        pkAnchorInfo.setNickname(jsonObject.optString(type ? "nickname" : "nickName"));
        pkAnchorInfo.setAvatar(jsonObject.optString("avatar"));
        pkAnchorInfo.setStatus(jsonObject.optInt("status"));
        // The only field read as a long, so a value above the int range is kept here as it is; the
        // int fields would not keep it.
        pkAnchorInfo.setCoinUpdateTime(jsonObject.optLong("coinUpdateTime"));
        pkAnchorInfo.setLevel(jsonObject.optString("level"));
        pkAnchorInfo.setMoney(jsonObject.optInt("money"));
        pkAnchorInfo.setRoomId(jsonObject.optInt("roomId"));
        pkAnchorInfo.setUid(jsonObject.optInt("uid"));
        pkAnchorInfo.setWinTimes(jsonObject.optInt("winTimes"));
        pkAnchorInfo.setPkGrade(jsonObject.optInt("pkGrade"));
        pkAnchorInfo.setPkPower(jsonObject.optInt("pkPower"));
        return pkAnchorInfo;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getCoinUpdateTime() {
        return coinUpdateTime;
    }

    public String getLevel() {
        return level;
    }

    public int getMoney() {
        return money;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPkGrade() {
        return pkGrade;
    }

    public int getPkPower() {
        return pkPower;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getStatus() {
        return status;
    }

    public int getUid() {
        return uid;
    }

    public int getWinTimes() {
        return winTimes;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCoinUpdateTime(long coinUpdateTime) {
        this.coinUpdateTime = coinUpdateTime;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPkGrade(int pkGrade) {
        this.pkGrade = pkGrade;
    }

    public void setPkPower(int pkPower) {
        this.pkPower = pkPower;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setWinTimes(int winTimes) {
        this.winTimes = winTimes;
    }
}
