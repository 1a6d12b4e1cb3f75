/*
 * Reads the state of one round from the "ddzData" object nested in a message. jsonToData either
 * returns a filled object or returns null, so callers must check for null. Most fields are copied
 * straight from the JSON with opt getters. gradeUrl is the exception: it is looked up through
 * ResourceConfig from a key rather than read directly. It has no setter, so only jsonToData can
 * assign it.
 */
package com.alsania.show.bean.pk;

import android.text.TextUtils;

import com.alsania.image.ResourceConfig;

import org.json.JSONObject;

public class PKFKStatusInfo {
    private int affectedRole;
    private int coinAmount;
    private int countDown;
    private int farmLand;
    private String firstAvatar;
    private String firstNickname;
    /**
     * Stays null when the message has no "gradeUrlKey" or has an empty one.
     */
    private String gradeUrl;
    private String multipleUrl;
    private String phaseName;
    private int pkRestTime;
    private int status;

    /**
     * getJSONObject throws when "ddzData" is missing or is not an object, and the catch below
     * turns that into a null result. The remaining keys use opt getters, so a missing key there
     * gives 0 or "" instead of a failure.
     */
    public static PKFKStatusInfo jsonToData(JSONObject jsonObject) {
        try {
            JSONObject jsonData = jsonObject.getJSONObject("ddzData");
            PKFKStatusInfo pkfkStatusInfo = new PKFKStatusInfo();
            pkfkStatusInfo.setStatus(jsonData.optInt("status"));
            pkfkStatusInfo.setCountDown(jsonData.optInt("countDown"));
            pkfkStatusInfo.setAffectedRole(jsonData.optInt("affectedRole"));
            pkfkStatusInfo.setFirstAvatar(jsonData.optString("firstAvatar"));
            pkfkStatusInfo.setFirstNickname(jsonData.optString("firstNickname"));
            pkfkStatusInfo.setCoinAmount(jsonData.optInt("coinAmount"));
            pkfkStatusInfo.setFarmLand(jsonData.optInt("farmLand"));
            pkfkStatusInfo.setPkRestTime(jsonData.optInt("pkRestTime"));
            pkfkStatusInfo.setPhaseName(jsonData.optString("phaseName"));
            pkfkStatusInfo.setMultipleUrl(jsonData.optString("multipleUrl"));
            // A missing key and an empty key both come back as "" from optString, and
            // TextUtils.isEmpty catches both, so only a real key reaches the ResourceConfig
            // lookup.
            String urlKey = jsonData.optString("gradeUrlKey");
            if (!TextUtils.isEmpty(urlKey)) {
                pkfkStatusInfo.gradeUrl = ResourceConfig.getConstantString(urlKey);
            }
            return pkfkStatusInfo;
        } catch (Exception e) {
            return null;
        }
    }

    public int getAffectedRole() {
        return affectedRole;
    }

    public int getCoinAmount() {
        return coinAmount;
    }

    public int getCountDown() {
        return countDown;
    }

    public int getFarmLand() {
        return farmLand;
    }

    public String getFirstAvatar() {
        return firstAvatar;
    }

    public String getFirstNickname() {
        return firstNickname;
    }

    public String getGradeUrl() {
        return gradeUrl;
    }

    public String getMultipleUrl() {
        return multipleUrl;
    }

    public String getPhaseName() {
        return phaseName;
    }

    public int getPkRestTime() {
        return pkRestTime;
    }

    public int getStatus() {
        return status;
    }

    public void setAffectedRole(int affectedRole) {
        this.affectedRole = affectedRole;
    }

    public void setCoinAmount(int coinAmount) {
        this.coinAmount = coinAmount;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public void setFarmLand(int farmLand) {
        this.farmLand = farmLand;
    }

    public void setFirstAvatar(String firstAvatar) {
        this.firstAvatar = firstAvatar;
    }

    public void setFirstNickname(String firstNickname) {
        this.firstNickname = firstNickname;
    }

    public void setMultipleUrl(String multipleUrl) {
        this.multipleUrl = multipleUrl;
    }

    public void setPhaseName(String phaseName) {
        this.phaseName = phaseName;
    }

    public void setPkRestTime(int pkRestTime) {
        this.pkRestTime = pkRestTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
