package com.alsania.show.bean;

import org.json.JSONObject;

/** Answer to creating a team (army): the new group's id. */
public class ArmyCreateBean {
    private int armyGroupId;

    /**
     * Null data gives null. Otherwise this same object is filled and returned, and a missing
     * armyGroupId reads as 0.
     */
    public ArmyCreateBean jsonToBean(JSONObject data) {
        if (data == null) return null;
        armyGroupId = data.optInt("armyGroupId");
        return this;
    }

    public int getArmyGroupId() { return armyGroupId; }
}
