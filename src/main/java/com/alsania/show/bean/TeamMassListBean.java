package com.alsania.show.bean;

import org.json.JSONObject;

/** One rally of a team: who called it, into which room, when (massDate, seconds). */
public class TeamMassListBean {
    private int roomID;
    private long massData;
    private String nickName;
    private String avatar;

    public static TeamMassListBean fromJson(JSONObject o) {
        TeamMassListBean b = new TeamMassListBean();
        b.roomID = o.optInt("roomId");
        b.massData = o.optLong("massDate");
        b.nickName = o.optString("nickName");
        b.avatar = o.optString("avatar");
        return b;
    }

    public int getRoomID() { return roomID; }
    public long getMassData() { return massData; }
    public String getNickName() { return nickName; }
    public String getAvatar() { return avatar; }
}
