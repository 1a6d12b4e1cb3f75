/*
 * Carries one contributor's rank, contribution total, nickname, images and uid through plain
 * getters and setters with no parsing or checks.
 */
package com.alsania.show.bean;

public class TeamContributionBean {
    private int rank;
    /**
     * The accessors keep this spelling, getToltalContribution and setToltalContribution, so
     * callers must use it as written.
     */
    private int toltalContribution;
    private String nickName;
    private String normalImage;
    private int uid;
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNormalImage() {
        return normalImage;
    }

    public int getRank() {
        return rank;
    }

    public int getToltalContribution() {
        return toltalContribution;
    }

    public int getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNormalImage(String normalImage) {
        this.normalImage = normalImage;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setToltalContribution(int toltalContribution) {
        this.toltalContribution = toltalContribution;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
