/*
 * Carries one group's listing data, including apply status, icon and badge URLs, level, name, size
 * counts and two ids, through plain getters and setters with no parsing or validation.
 */
package com.alsania.show.bean;

public class TeamGroupBean {
    /**
     * Stored as a raw int; this class accepts any value and gives none a meaning.
     */
    private int applystatus;
    private String armyIconUrl;
    private int armyLevel;
    private String armyName;
    private String badgeUrl;
    /**
     * containPerson and totalMember are set separately; nothing here keeps them consistent with
     * each other.
     */
    private int containPerson;
    /**
     * id and showId are independent ints; setting one does not change the other.
     */
    private int id;
    private String nickName;
    private int showId;
    private int totalMember;

    public int getApplystatus() {
        return applystatus;
    }

    public String getArmyIconUrl() {
        return armyIconUrl;
    }

    public int getArmyLevel() {
        return armyLevel;
    }

    public String getArmyName() {
        return armyName;
    }

    public String getBadgeUrl() {
        return badgeUrl;
    }

    public int getContainPerson() {
        return containPerson;
    }

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public int getShowId() {
        return showId;
    }

    public int getTotalMember() {
        return totalMember;
    }



    public void setApplystatus(int applystatus) {
        this.applystatus = applystatus;
    }

    public void setArmyIconUrl(String armyIconUrl) {
        this.armyIconUrl = armyIconUrl;
    }

    public void setArmyLevel(int armyLevel) {
        this.armyLevel = armyLevel;
    }

    public void setArmyName(String armyName) {
        this.armyName = armyName;
    }

    public void setBadgeUrl(String badgeUrl) {
        this.badgeUrl = badgeUrl;
    }

    public void setContainPerson(int containPerson) {
        this.containPerson = containPerson;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setShowId(int showId) {
        this.showId = showId;
    }

    public void setTotalMember(int totalMember) {
        this.totalMember = totalMember;
    }
}
