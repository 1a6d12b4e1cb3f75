/*
 * Plain holder for one audience entry, with private fields set and read only through setters and
 * getters. It has no parser or checks, so a new instance holds null strings and zero numbers until
 * filled.
 */
package com.alsania.show.bean;

public class RoomAudienceBean {
    private String avatar;
    private int creditLevel;
    /**
     * showValue is text, not a number, so callers display it as given or parse it themselves.
     */
    private String showValue;
    private int uid;
    private String verifiedUrl;
    private int vip;

    public String getAvatar() {
        return avatar;
    }

    public int getCreditLevel() {
        return creditLevel;
    }

    public String getShowValue() {
        return showValue;
    }

    public int getUid() {
        return uid;
    }

    public String getVerifiedUrl() {
        return verifiedUrl;
    }

    public int getVip() {
        return vip;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreditLevel(int creditLevel) {
        this.creditLevel = creditLevel;
    }

    public void setShowValue(String showValue) {
        this.showValue = showValue;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setVerifiedUrl(String verifiedUrl) {
        this.verifiedUrl = verifiedUrl;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
