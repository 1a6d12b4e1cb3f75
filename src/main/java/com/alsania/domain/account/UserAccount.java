/*
 * Builds a user's account snapshot (balance, wealth level, coupons, number and vehicle id lists,
 * VIP entries) from a JSON object and holds it behind getters and setters. fromJson fills a fresh
 * instance field by field and swallows any parse failure, so callers always get an object back,
 * possibly only partly filled.
 */
package com.alsania.domain.account;

import com.alsania.domain.Coupon;
import com.alsania.domain.store.VipInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAccount {
    /**
     * Lists start empty and money and wealth level start at zero; a field keeps these values when
     * fromJson never reaches it.
     */
    private ArrayList<Coupon> coupons = new ArrayList();
    private ArrayList<Integer> prettyNos = new ArrayList();
    private ArrayList<Integer> vehicles = new ArrayList();
    private ArrayList<VipInfo> vips = new ArrayList();
    private long money = 0;
    private int wealthLevel = 0;

    public static UserAccount fromJson(JSONObject json) {
        UserAccount account = new UserAccount();
        try {
            // money is the one required key: getLong throws if it is missing, and the catch below
            // then returns the account with every field still at its default.
            account.setMoney(json.getLong("money"));
            if (json.has("wealthLevel")) {
                account.setWealthLevel(json.getInt("wealthLevel"));
            }
            account.setCoupons(json.has("coupons") ? Coupon.parseList(json.optJSONArray("coupons")) : new ArrayList<Coupon>());
            // The key is lowercase "prettynos". The cast throws ClassCastException if the value is
            // not an array, and the broad catch absorbs it, leaving vehicles and vips unset.
            account.setPrettyNos(json.has("prettynos") ? parseIntList((JSONArray) json.get("prettynos")) : new ArrayList<Integer>());
            account.setVehicles(json.has("vehicles") ? parseIntList((JSONArray) json.get("vehicles")) : new ArrayList<Integer>());
            account.setVips(json.has("vips") ? VipInfo.parseList((JSONArray) json.get("vips")) : new ArrayList<VipInfo>());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return account;
    }

    /**
     * Copies an array of numbers into a list. One element that getInt cannot read as a number
     * throws and discards the whole list.
     */
    private static ArrayList<Integer> parseIntList(JSONArray array) throws JSONException {
        ArrayList<Integer> results = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            results.add(array.getInt(i));
        }
        return results;
    }

    public int getWealthLevel() {
        return this.wealthLevel;
    }

    public void setWealthLevel(int wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public void setCoupons(ArrayList<Coupon> coupons) {
        this.coupons = coupons;
    }

    public ArrayList<Coupon> getCoupons() {
        return coupons;
    }

    public void setPrettyNos(ArrayList<Integer> prettyNos) {
        this.prettyNos = prettyNos;
    }

    public ArrayList<Integer> getVehicles() {
        return vehicles;
    }

    public void setVehicles(ArrayList<Integer> vehicles) {
        this.vehicles = vehicles;
    }

    public ArrayList<VipInfo> getVips() {
        return vips;
    }

    public void setVips(ArrayList<VipInfo> vips) {
        this.vips = vips;
    }

    public long getMoney() {
        return this.money;
    }
}
