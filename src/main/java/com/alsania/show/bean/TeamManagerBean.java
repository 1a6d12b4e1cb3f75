/*
 * Read-only view of one team member. Only getters are declared, and each returns its field as
 * stored. Until something fills them, fields keep Java's defaults: 0, false or null.
 */
package com.alsania.show.bean;

/** A team member as the team's member list shows him. */
public class TeamManagerBean {
    private int uid;
    private int armyRole;
    private int isSign;
    private boolean showPower;
    private String nickName;
    private String avatar;
    private String normalImage;
    private String titleUrl;

    public int getUid() { return uid; }
    public int getArmyRole() { return armyRole; }
    /**
     * isSign is kept as an int, not a boolean.
     */
    public int getIsSign() { return isSign; }
    public boolean isShowPower() { return showPower; }
    public String getNickName() { return nickName; }
    public String getAvatar() { return avatar; }
    public String getNormalImage() { return normalImage; }
    public String getTitleUrl() { return titleUrl; }
}
