/*
 * Holds the values for one gift banner: avatar, url and background strings, a gift id, and upper
 * and lower text, with no parsing or checks.
 */
package com.alsania.show.bean;

public class GiftBannerBean {
    private String avatar;
    private String url;
    /**
     * Kept as CharSequence rather than String, so callers can store formatted text objects as they
     * are.
     */
    private CharSequence upperText;
    private CharSequence lowerText;
    private String bg;
    private int giftId;


    public String getAvatar() {
        return avatar;
    }

    public String getBg() {
        return bg;
    }


    public int getGiftId() {
        return giftId;
    }

    public CharSequence getLowerText() {
        return lowerText;
    }

    public CharSequence getUpperText() {
        return upperText;
    }

    public String getUrl() {
        return url;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setLowerText(CharSequence lowerText) {
        this.lowerText = lowerText;
    }

    public void setUpperText(CharSequence upperText) {
        this.upperText = upperText;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
