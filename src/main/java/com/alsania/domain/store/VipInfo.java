/*
 * Represents one VIP entry of an account and parses a JSON array of such entries into a list.
 */
package com.alsania.domain.store;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipInfo {
    private long expire;
    private int id;
    private int remain;
    private int uid;
    private int vip;

    public static ArrayList<VipInfo> parseList(JSONArray array) {
        ArrayList<VipInfo> result = new ArrayList();
        // A null or empty array gives an empty list rather than null.
        if (array == null || array.length() <= 0) {
            return result;
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                // Each element needs all five keys. A missing key, or an element that is not an
                // object, throws and stops the loop, and the entries already built are returned.
                // So an array whose second of three elements lacks remain yields one entry.
                JSONObject object = array.optJSONObject(i);
                VipInfo info = new VipInfo();
                info.setExpire(object.getLong("expire"));
                info.setId(object.getInt("id"));
                info.setRemain(object.getInt("remain"));
                info.setUid(object.getInt("uid"));
                info.setVip(object.getInt("vip"));
                result.add(info);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    public int getVip() {
        return this.vip;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public int getRemain() {
        return this.remain;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }
}
