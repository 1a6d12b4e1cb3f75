/*
 * Holds one ranking entry: user data such as id, nickname, avatar, credit link, role, room and
 * cal_rank, plus the gift and ranking-value fields the in-file comment ties to a live ranking.
 * parse fills it key by key, skipping each key that is missing or JSON null so that field keeps
 * its default of 0 or null. Text fields are stored as read, and numeric ones pass through
 * Utils.parseInt.
 */
package com.alsania.domain;

import com.alsania.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜用户信息
 *
 */
public class RankUserInfo {

    private int uid;
    private String nickname;
    private String avatar;
    private String creditUrl;
    private int roleType;
    private int roomId;
    private int calRank;

    //直播中的排行榜
    private String mediaUrlAndroid;
    private int giftId;
    private String giftName; //礼物名字
    private String giftImage;//礼物图片
    private String rankValue;//排行值


    public static RankUserInfo parse(String jsonString) {
        RankUserInfo rankUserInfo = null;
        if (jsonString != null) {
            // The object is made before the JSON is parsed, so a malformed string yields an entry
            // with every field at its default; only a null string returns null.
            rankUserInfo = new RankUserInfo();

            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                // isNull is true both for an absent key and for an explicit JSON null, so
                // {"uid":null} and {} both leave uid at 0 without calling Utils.parseInt at all.
                if (!jsonObj.isNull("uid")){
                    // Numeric fields go through Utils.parseInt on the string form, so string and number
                    // values are read alike.
                    rankUserInfo.setUid(Utils.parseInt(jsonObj.optString("uid")));
                }

                if (!jsonObj.isNull("nickname")){
                    // Unlike the opt readers, getString can throw JSONException; a throw at any
                    // step ends parsing there, later fields keep their defaults, and the partly
                    // filled object is still returned.
                    rankUserInfo.setNickname(jsonObj.getString("nickname"));
                }

                if (!jsonObj.isNull("avatar")){
                    rankUserInfo.setAvatar(jsonObj.optString("avatar"));
                }

                if (!jsonObj.isNull("credit_url")){
                    rankUserInfo.setCreditUrl(jsonObj.optString("credit_url"));
                }

                if (!jsonObj.isNull("role_type")){
                    rankUserInfo.setRoleType(Utils.parseInt(jsonObj.optString("role_type")));
                }

                if (!jsonObj.isNull("roomid")){
                    rankUserInfo.setRoomId(Utils.parseInt(jsonObj.optString("roomid")));
                }

                // 直播中的排行榜
                if (!jsonObj.isNull("media_url_android")){
                    rankUserInfo.setMediaUrlAndroid(jsonObj.optString("media_url_android"));
                }

                if (!jsonObj.isNull("giftid")){
                    rankUserInfo.setGiftId(Utils.parseInt(jsonObj.optString("giftid")));
                }

                if (!jsonObj.isNull("gift_name")){
                    rankUserInfo.setGiftName(jsonObj.optString("gift_name"));
                }

                if (!jsonObj.isNull("gift_image")){
                    rankUserInfo.setGiftImage(jsonObj.optString("gift_image"));
                }

                if (!jsonObj.isNull("rank_value")){
                    // The ranking value is kept as the raw string, not converted to a number.
                    rankUserInfo.setRankValue(jsonObj.optString("rank_value"));
                }
                // ta的排行
                if (!jsonObj.isNull("cal_rank")){
                    // Read last, so any earlier exception leaves calRank at 0.
                    rankUserInfo.setCalRank(Utils.parseInt(jsonObj.optString("cal_rank")));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rankUserInfo;
    }


    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public String getCreditUrl() {
        return creditUrl;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setCreditUrl(String creditUrl) {
        this.creditUrl = creditUrl;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setCalRank(int calRank) {
        this.calRank = calRank;
    }

    public void setMediaUrlAndroid(String mediaUrlAndroid) {
        this.mediaUrlAndroid = mediaUrlAndroid;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftImage(String giftImage) {
        this.giftImage = giftImage;
    }

    public String getGiftImage() {
        return giftImage;
    }

    public void setRankValue(String rankValue) {
        this.rankValue = rankValue;
    }

    public String getRankValue() {
        return rankValue;
    }
}
