package com.alsania.show.bean;

/** A mass call in a team's history: the room, its anchor and when. */
public class TeamMassListBean {
    private int roomID;
    private String nickName;
    private String avatar;
    /**
     * Held as a long, like massDate in ArmyMassListBean.
     */
    private long massData;

    public int getRoomID() { return roomID; }
    public String getNickName() { return nickName; }
    public String getAvatar() { return avatar; }
    public long getMassData() { return massData; }
}
