/*
 * Builds the user list for a round from the "ddzItems" array. The entry whose roomId equals the
 * caller's room is placed first, and the others follow in ascending roomId order, using compareTo.
 * A parse failure gives an empty list, so the result is never null.
 */
package com.alsania.show.bean.pk;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class PKFKUserInfo implements Comparable<PKFKUserInfo> {

    private String avatar;
    private int colorId;
    private int isLandlord;
    private int money;
    private String nickname;
    private int roomId;
    private int uid;
    /**
     * Has no setter and is assigned directly inside jsonToData.
     */
    private int win;

    /**
     * Each element is copied with opt getters, and then the element is routed by roomId. Example:
     * with entry roomIds [30, 12, 7, 20] and roomId 7, the others sort to [12, 20, 30], and 7 is
     * inserted at the front to give [7, 12, 20, 30].
     */
    public static ArrayList<PKFKUserInfo> jsonToData(JSONObject jsonData, int roomId) {
        try {
            JSONArray jsonItems = jsonData.getJSONArray("ddzItems");
            ArrayList<PKFKUserInfo> pkfkUserInfos = new ArrayList<>();
            JSONObject jsonObject;
            PKFKUserInfo pkfkUserInfo;
            PKFKUserInfo filterPkfkUserInfo = null;
            int len = jsonItems.length();
            for (int i = 0; i < len; i++) {
                jsonObject = jsonItems.getJSONObject(i);
                pkfkUserInfo = new PKFKUserInfo();
                pkfkUserInfo.setAvatar(jsonObject.optString("avatar"));
                pkfkUserInfo.setColorId(jsonObject.optInt("colorId"));
                pkfkUserInfo.setMoney(jsonObject.optInt("money"));
                pkfkUserInfo.setNickname(jsonObject.optString("nickname"));
                pkfkUserInfo.setRoomId(jsonObject.optInt("roomId"));
                pkfkUserInfo.setUid(jsonObject.optInt("uid"));
                pkfkUserInfo.setIsLandlord(jsonObject.optInt("isLandlord"));
                pkfkUserInfo.win = jsonObject.optInt("win");
                if (pkfkUserInfo.getRoomId() == roomId) {
                    // If several entries carry the caller's roomId, each one overwrites the last,
                    // so only the final match is kept and the earlier ones are dropped.
                    filterPkfkUserInfo = pkfkUserInfo;
                } else {
                    pkfkUserInfos.add(pkfkUserInfo);
                }
            }
            // Sorting happens before the matching entry is inserted, so the sort cannot move that
            // entry away from index 0.
            Collections.sort(pkfkUserInfos);
            if (filterPkfkUserInfo != null) {
                pkfkUserInfos.add(0, filterPkfkUserInfo);
            }
            return pkfkUserInfos;
        } catch (Exception e) {
            // Thrown when "ddzItems" is missing or an element is not an object. Entries already
            // parsed are discarded rather than returned.
            return new ArrayList<>();
        }
    }

    @Override
    public int compareTo(PKFKUserInfo o) {
        return this.roomId - o.getRoomId();
    }

    public String getAvatar() {
        return avatar;
    }

    public int getColorId() {
        return colorId;
    }

    public int getIsLandlord() {
        return isLandlord;
    }

    public int getMoney() {
        return money;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getUid() {
        return uid;
    }

    public int getWin() {
        return win;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public void setIsLandlord(int isLandlord) {
        this.isLandlord = isLandlord;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

}
