/*
 * Plain holder for one contributor shown in a PK ranking dialog, with avatar, nickname, credit
 * level, contribution, money and an MVP flag, filled through setters and dumped by toString.
 * Unlike PkRegalBean it has no JSON parser, so whoever builds it sets each field.
 */
package com.alsania.domain;

public class PkRegalDialogBean {

    private String avatar;
    private String nickname;
    private int creditLevel;
    private int contribute;
    /**
     * Boolean flag whose setter is setWinnerMvp, following the common bean naming that drops the
     * is prefix.
     */
    private boolean  isWinnerMvp;
    private int uid;
    private int winMax;
    private int money;
    private int dateline;
    private  int id;

    public int getWinMax() {
        return winMax;
    }

    public void setWinMax(int winMax) {
        this.winMax = winMax;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setWinnerMvp(boolean winnerMvp) {
        isWinnerMvp = winnerMvp;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setCreditLevel(int creditLevel) {
        this.creditLevel = creditLevel;
    }

    public int getCreditLevel() {
        return creditLevel;
    }

    public void setContribute(int contribute) {
        this.contribute = contribute;
    }

    public int getContribute() {
        return contribute;
    }

    @Override
    public String toString() {
        return "PkRegalDialogBean{" +
                "avatar='" + avatar + '\'' +
                ", nickname='" + nickname + '\'' +
                ", creditLevel=" + creditLevel +
                ", contribute=" + contribute +
                ", isWinnerMvp=" + isWinnerMvp +
                ", uid=" + uid +
                ", winMax=" + winMax +
                ", money=" + money +
                ", dateline=" + dateline +
                ", id=" + id +
                '}';
    }
}
