/*
 * Serializable holder for one army search result (id, name, group id, icon, badge URL and level),
 * set and read through plain accessors with no checks or parsing.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class SearchArmyBean implements Serializable {
    private int id;
    private String armyName;
    private int showArmyGroupId;
    private String armyIcon;
    private String badge_url;
    private int level;

    public String getArmyIcon() {
        return armyIcon;
    }

    public String getArmyName() {
        return armyName;
    }

    public String getBadge_url() {
        return badge_url;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public int getShowArmyGroupId() {
        return showArmyGroupId;
    }

    public void setArmyIcon(String armyIcon) {
        this.armyIcon = armyIcon;
    }

    public void setArmyName(String armyName) {
        this.armyName = armyName;
    }

    public void setBadge_url(String badge_url) {
        this.badge_url = badge_url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setShowArmyGroupId(int showArmyGroupId) {
        this.showArmyGroupId = showArmyGroupId;
    }
}
