/*
 * Describes a live room and its host, built from a JSON string by parse. parse reads five keys
 * into the fields, and because setLiveStatus is private, parse is the only way liveStatus gets a
 * value.
 */
package com.alsania.domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomInfo implements Serializable {

    private int roomId;  //房间号
    private String avatar;//用户头像
    private String nickname;//用户昵称
    private String levelUrl;//用户等级图片
    private int liveStatus;//直播状态

    public static LiveRoomInfo parse(String jsonString) {
        LiveRoomInfo liveRoomInfo = null;
        if (jsonString != null) {
            // The object is created only after the JSONObject constructor succeeds, so a malformed
            // string returns null rather than an empty object, just as a null string does.
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                liveRoomInfo = new LiveRoomInfo();
                // The opt readers do not throw: a missing key gives 0 for numbers and an empty
                // string for text, so {"roomid":12} yields roomId 12 with nickname "".
                liveRoomInfo.setRoomId(jsonObj.optInt("roomid"));
                liveRoomInfo.setNickname(jsonObj.optString("nickname"));
                liveRoomInfo.setAvatar(jsonObj.optString("avatar"));
                liveRoomInfo.setLevelUrl(jsonObj.optString("level_url"));
                liveRoomInfo.setLiveStatus(jsonObj.optInt("live_status"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return liveRoomInfo;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLevelUrl() {
        return levelUrl;
    }

    public void setLevelUrl(String levelUrl) {
        this.levelUrl = levelUrl;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    private void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }
}
