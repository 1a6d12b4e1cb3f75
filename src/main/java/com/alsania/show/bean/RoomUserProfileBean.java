/*
 * Holds a user's profile as shown in a room: names, ids, levels, and image URLs for VIP, role,
 * badge, stamp, title, clothes, wand, pretty number, star level and wealth level. Values go in and
 * out through getters and setters with no checks or parsing. The one exception is role, a public
 * field with no accessors. Unlike the Serializable beans beside it, this class does not implement
 * Serializable.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

public class RoomUserProfileBean {
    private String nickname;
    private String avatar;
    private int uid;
    private int vip;
    private String vipUrl;
    private String roleUrl;
    private String badge;
    private int showid;
    private String intro;
    //用户身份
    public int role;
    private String stamp;
    private int armyLevel;
    /**
     * Stored by reference through setMedalList, so later changes the caller makes to that list
     * show up here; it is null until set.
     */
    private ArrayList<String> medalList;
    private String titleUrl;
    private String clothes;
    private String wandUrl;
    private String prettyNoUrl;
    private int gender;
    private String starLevelUrl;
    private String armyName;
    /**
     * Kept separately from wealthLevelUrl, and no code here links the two, so callers must set
     * both to keep them consistent.
     */
    private int wealthLevel;
    private String wealthLevelUrl;

    /**
     * 星级进度图标
     */
    public String getStarLevelUrl() {
        return starLevelUrl;
    }

    public void setStarLevelUrl(String starLevelUrl) {
        this.starLevelUrl = starLevelUrl;
    }

    //徽章
    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getWandUrl() {
        return wandUrl;
    }

    public void setWandUrl(String wandUrl) {
        this.wandUrl = wandUrl;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getVipUrl() {
        return vipUrl;
    }

    public void setVipUrl(String vipUrl) {
        this.vipUrl = vipUrl;
    }

    public String getRoleUrl() {
        return roleUrl;
    }

    public void setRoleUrl(String roleUrl) {
        this.roleUrl = roleUrl;
    }

    public int getShowid() {
        return showid;
    }

    public void setShowid(int showid) {
        this.showid = showid;
    }

    public String getStamp() {
        return stamp;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }

    public int getArmyLevel() {
        return armyLevel;
    }

    public void setArmyLevel(int armyLevel) {
        this.armyLevel = armyLevel;

    }

    public ArrayList<String> getMedalList() {
        return medalList;
    }

    public void setMedalList(ArrayList<String> medalList) {
        this.medalList = medalList;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getClothes() {
        return clothes;
    }

    public void setClothes(String clothes) {
        this.clothes = clothes;
    }


    public String getPrettyNoUrl() {
        return prettyNoUrl;
    }

    public void setPrettyNoUrl(String prettyNoUrl) {
        this.prettyNoUrl = prettyNoUrl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getArmyName() {
        return armyName;
    }

    public void setArmyName(String armyName) {
        this.armyName = armyName;
    }

    public String getWealthLevelUrl() {
        return wealthLevelUrl;
    }

    public void setWealthLevelUrl(String wealthLevelUrl) {
        this.wealthLevelUrl = wealthLevelUrl;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }

    public void setWealthLevel(int wealthLevel) {
        this.wealthLevel = wealthLevel;
    }
}
