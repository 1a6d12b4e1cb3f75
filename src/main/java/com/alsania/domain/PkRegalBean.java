/*
 * Holds one entry of a PK contribution ranking, read from a JSON object by the static parse and
 * printed by toString for debugging.
 */
package com.alsania.domain;

import org.json.JSONObject;

public class PkRegalBean {

    private int roomId;
    private String avatar;
    private int uid;
    private int winMax;

    /**
     * Expects a non-null object, which PkInfoBean supplies from getJSONObject. Missing keys give 0
     * or an empty string rather than an error, so this parse never throws JSONException.
     */
    public static PkRegalBean parse(JSONObject object) {
        PkRegalBean regalBean = new PkRegalBean();
        regalBean.setRoomId(object.optInt("roomId"));
        regalBean.setAvatar(object.optString("avatar"));
        regalBean.setUid(object.optInt("uid"));
        regalBean.setWinMax(object.optInt("winMax"));

        return regalBean;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getWinMax() {
        return winMax;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setWinMax(int winMax) {
        this.winMax = winMax;
    }

    @Override
    public String toString() {
        return "PkRegalBean{" +
                "roomId=" + roomId +
                ", avatar='" + avatar + '\'' +
                ", uid=" + uid +
                ", winMax=" + winMax +
                '}';
    }
}
