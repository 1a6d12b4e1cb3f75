package com.alsania.show.bean;

import org.json.JSONObject;

/** One member row of a team's member list (role 0 member, 1 manager, 2 captain). */
public class TeamManagerBean {
    private int uid;
    private int armyRole;
    private int isSign;
    private String nickName;
    private String avatar;
    private String normalImage;
    private String titleUrl;
    private boolean showPower;

    public static TeamManagerBean fromJson(JSONObject o) {
        TeamManagerBean b = new TeamManagerBean();
        b.uid = o.optInt("uid");
        b.armyRole = o.optInt("armyRole");
        b.isSign = o.optInt("isSign");
        b.nickName = o.optString("nickName");
        b.avatar = o.optString("avatar");
        b.normalImage = o.optString("normalImage");
        b.titleUrl = o.optString("titleUrl");
        return b;
    }

    public int getUid() { return uid; }
    public int getArmyRole() { return armyRole; }
    public int getIsSign() { return isSign; }
    public String getNickName() { return nickName; }
    public String getAvatar() { return avatar; }
    public String getNormalImage() { return normalImage; }
    public String getTitleUrl() { return titleUrl; }
    /** Whether the row's action panel is open. */
    public boolean isShowPower() { return showPower; }
    public void setShowPower(boolean showPower) { this.showPower = showPower; }
}
