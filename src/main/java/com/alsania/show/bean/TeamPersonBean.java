/*
 * Carries group details such as announcement, icon, badge, name and level together with per-user
 * fields for role, status, application and sign-in. Each field has a plain getter and setter with
 * no parsing, range check or derived value. Whatever sets a field decides what its value means.
 */
package com.alsania.show.bean;

public class TeamPersonBean {
    private String announcement;
    private int applyNum;
    private String armyIcon;
    /**
     * armyManagerTotalNum, armyMemberTotalNum, totalPerson and containPerson are each set on their
     * own; nothing here derives one from another or checks that they agree.
     */
    private int armyManagerTotalNum;
    private int armyMemberTotalNum;
    private String armyName;
    /**
     * Raw int role with no range check.
     */
    private int armyRole;
    private String badge;
    private int containPerson;
    private String createArmyUserName;
    /**
     * isApply, isSign and showBadge are ints rather than booleans, so any int value is stored as
     * is.
     */
    private int isApply;
    private int isSign;
    private int level;
    private int totalPerson;
    private int totalSignIn;
    /**
     * Raw int status; this class assigns no meaning to its values.
     */
    private int userStatus;
    /**
     * armyGroupId and showArmyGroupId are separate fields with separate setters; updating one
     * leaves the other unchanged.
     */
    private int armyGroupId;
    private int showArmyGroupId;
    private int showBadge;

    public String getAnnouncement() {
        return announcement;
    }

    public int getApplyNum() {
        return applyNum;
    }

    public String getArmyIcon() {
        return armyIcon;
    }

    public int getArmyManagerTotalNum() {
        return armyManagerTotalNum;
    }

    public int getArmyMemberTotalNum() {
        return armyMemberTotalNum;
    }

    public String getArmyName() {
        return armyName;
    }

    public int getArmyRole() {
        return armyRole;
    }

    public String getBadge() {
        return badge;
    }

    public int getContainPerson() {
        return containPerson;
    }

    public String getCreateArmyUserName() {
        return createArmyUserName;
    }

    public int getIsApply() {
        return isApply;
    }

    public int getIsSign() {
        return isSign;
    }

    public int getLevel() {
        return level;
    }

    public int getTotalPerson() {
        return totalPerson;
    }

    public int getTotalSignIn() {
        return totalSignIn;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public int getArmyGroupId() {
        return armyGroupId;
    }

    public int getShowArmyGroupId() {
        return showArmyGroupId;
    }

    public int getShowBadge() {
        return showBadge;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public void setArmyIcon(String armyIcon) {
        this.armyIcon = armyIcon;
    }

    public void setArmyManagerTotalNum(int armyManagerTotalNum) {
        this.armyManagerTotalNum = armyManagerTotalNum;
    }

    public void setArmyMemberTotalNum(int armyMemberTotalNum) {
        this.armyMemberTotalNum = armyMemberTotalNum;
    }



    public void setArmyName(String armyName) {
        this.armyName = armyName;
    }

    public void setArmyRole(int armyRole) {
        this.armyRole = armyRole;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setContainPerson(int containPerson) {
        this.containPerson = containPerson;
    }

    public void setCreateArmyUserName(String createArmyUserName) {
        this.createArmyUserName = createArmyUserName;
    }

    public void setIsApply(int isApply) {
        this.isApply = isApply;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTotalPerson(int totalPerson) {
        this.totalPerson = totalPerson;
    }

    public void setTotalSignIn(int totalSignIn) {
        this.totalSignIn = totalSignIn;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public void setArmyGroupId(int armyGroupId) {
        this.armyGroupId = armyGroupId;
    }

    public void setShowArmyGroupId(int showArmyGroupId) {
        this.showArmyGroupId = showArmyGroupId;
    }

    public void setShowBadge(int showBadge) {
        this.showBadge = showBadge;
    }
}
