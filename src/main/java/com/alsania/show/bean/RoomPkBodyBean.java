/*
 * Carries one participant row of a PK result (nickname, order, uid, money and extraPoints) and
 * turns a JSONArray of such rows into a list through jsonPaser.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomPkBodyBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String nickname;
    private int order;
    private int uid;
    private int money;
    private int extraPoints;

    /**
     * Always returns a new list; null or empty input gives an empty list. Each element is read
     * with opt getters, so a missing key becomes 0 or empty text. The list keeps the array's
     * order: a two-element array yields two beans at indexes 0 and 1.
     */
    public static ArrayList<RoomPkBodyBean> jsonPaser(JSONArray infoList) {
        ArrayList<RoomPkBodyBean> pkInfoList = new ArrayList<>();
        if (infoList != null && infoList.length() > 0) {
            for (int i = 0; i < infoList.length(); i++) {
                JSONObject jsonObject = infoList.optJSONObject(i);
                RoomPkBodyBean pkInfo = new RoomPkBodyBean();
                pkInfo.setExtraPoints(jsonObject.optInt("extraPoints"));
                pkInfo.setMoney(jsonObject.optInt("money"));
                pkInfo.setUid(jsonObject.optInt("uid"));
                pkInfo.setOrder(jsonObject.optInt("order"));
                pkInfo.setNickname(jsonObject.optString("nickname"));
                pkInfoList.add(pkInfo);
            }
        }
        return pkInfoList;
    }

    public int getExtraPoints() {
        return extraPoints;
    }

    public int getMoney() {
        return money;
    }

    public String getNickname() {
        return nickname;
    }

    public int getOrder() {
        return order;
    }

    public int getUid() {
        return uid;
    }

    public void setExtraPoints(int extraPoints) {
        this.extraPoints = extraPoints;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
