/*
 * Models the live state of one PK contest from a JSON object: both sides' money, wins, streaks,
 * power and grade, timers, gift and animation data, and two contributor rankings. The static parse
 * is the only builder. It logs the raw object, copies keys through the setters with opt getters,
 * scales second counts to milliseconds and derives a PkMode from pkType, globalPk and matchGame.
 * Each ranking element becomes a PkRegalBean through that class's parse. The nested PkMode is a
 * separate type from PkStateBean.PkMode, even though both list the same three constants.
 */
package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;

import com.alsania.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PkInfoBean implements Serializable {

    /**
     * Set only by parse's mapping, which covers pkType 1 alone, so other types leave the mode
     * null.
     */
    public enum PkMode
    {
        MATCH, TIME, GOLDEN
    }

    @Override
    public String toString() {
        return "PKInfoBean{" +
                "status=" + status +
                ", id=" + id +
                ", pkId=" + pkId +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", roomid=" + roomId +
                ", restTime=" + restTime +
                ", selfMoney=" + selfMoney +
                ", toMoney=" + toMoney +
                ", win=" + win +
                ", toWin=" + toWin +
                ", flashroomid=" + flashRoomId +
                ", fromStreak=" + fromStreak +
                ", toStreak=" + toStreak +
                ", topUserName='" + topUserName + '\'' +
                ", topUserAvatar='" + topUserAvatar + '\'' +
                ", show=" + show +
                ", showTime=" + showTime +
                ", animation='" + animation + '\'' +
                ", animationType='" + animationType + '\'' +
                ", pkType=" + pkMode +
                ", fromPkPower=" + fromPkPower +
                ", toPkPower=" + toPkPower +
                ", fromPkGrade=" + fromPkGrade +
                ", toPkGrade=" + toPkGrade +
                ", lastGaspGift=" + lastGaspGift +
                ", giftid=" + giftId +
                ", addValue=" + addValue +
                ", affectRoomId=" + affectRoomId +
                ", currentAttributeRank=" + currentContributeRank +
                ", anotherContributeRank=" + anotherContributeRank +
                '}';
    }

    private int status;
    private int id;
    private int pkId;
    /**
     * Either the server nickname or the caller's substitute name, chosen by parse's
     * showNicknameConfig flag.
     */
    private String nickname;
    private String avatar;
    private int roomId;
    /**
     * Remaining time in milliseconds, computed in parse from the time and dateline keys.
     */
    private int restTime;
    private int selfMoney;
    private int toMoney;
    private int win;
    private int toWin;
    private int flashRoomId;
    private int fromStreak;
    private int toStreak;
    private String topUserName;
    private String topUserAvatar;
    private int show;
    /**
     * Milliseconds; parse multiplies the showTime key by 1000.
     */
    private int showTime;
    private String animation;
    private String animationType;
    /**
     * Null unless pkType is 1 and globalPk is 0 or 1.
     */
    private  PkMode pkMode;

    //The below is pk Attribute
    private int pkType;
    private int fromPkPower;
    private int toPkPower;

    private int fromPkGrade;
    private int toPkGrade;

    private int lastGaspGift;
    private int giftId;
    private int addValue;
    private int affectRoomId;
    
    //当前对决和另一对决的贡献榜
    private ArrayList<PkRegalBean> currentContributeRank;
    /**
     * Like currentContributeRank, stays null rather than empty when its key is absent or not an
     * array, so readers must check for null.
     */
    private ArrayList<PkRegalBean> anotherContributeRank;

    /**
     * Returns null for a null object or one with no keys. showNicknameConfig chooses between the
     * nickname key and giftUseMeName. A JSONException escapes only from getJSONObject when a
     * ranking element is not an object, since every other read uses opt getters.
     */
    public static PkInfoBean parse(JSONObject object,boolean showNicknameConfig,String giftUseMeName) throws JSONException {
        if (object != null && object.length()>0) {
            Logger.error("PKInfoBean---", object.toString());
            PkInfoBean pkInfoBean = new PkInfoBean();
            pkInfoBean.setStatus(object.optInt("status"));
            pkInfoBean.setPkId(object.optInt("pkId"));
            pkInfoBean.setId(object.optInt("id"));
            pkInfoBean.setAvatar(object.optString("avatar"));
            pkInfoBean.setRoomId(object.optInt("roomid"));
            if (showNicknameConfig) {
                pkInfoBean.setNickname(object.optString("nickname"));
            }
            else {
                pkInfoBean.setNickname(giftUseMeName);
            }
            // time is multiplied by 60 and dateline is subtracted, in seconds: time 5 and dateline
            // 120 give 300 - 120 = 180, stored as 180000 ms. A dateline above time*60 gives a
            // negative rest time.
            int time = object.optInt("time") * 60 - object.optInt("dateline");
            pkInfoBean.setRestTime(time * 1000);
            int pkType = object.optInt("pkType");
            // A missing globalPk reads as 0, so a type-1 payload without it counts as a non-global
            // contest.
            int globalPk = object.optInt("globalPk");
            // Only the value 1 counts as a match game; any other value, including a missing key,
            // gives false.
            boolean matchGame = object.optInt("matchGame") == 1;

            //不是全局PK
            if (pkType == 1 && globalPk == 0) {
                if (matchGame) {//比赛状态
                    pkInfoBean.setPkMode(PkMode.MATCH);
                } else {
                    pkInfoBean.setPkMode(PkMode.TIME);
                }
            } else if (pkType == 1 && globalPk == 1) {
                pkInfoBean.setPkMode(PkMode.GOLDEN);
            }
            pkInfoBean.setPkType(pkType);
            pkInfoBean.setSelfMoney(object.optInt("selfMoney"));
            pkInfoBean.setToMoney(object.optInt("toMoney"));

            pkInfoBean.setAddValue(object.optInt("addValue"));
            pkInfoBean.setAffectRoomId(object.optInt("affectRoomId"));
            
            pkInfoBean.setWin(object.optInt("win"));
            pkInfoBean.setToWin(object.optInt("toWin"));
            pkInfoBean.setFromStreak(object.optInt("fromStreak"));
            pkInfoBean.setToStreak(object.optInt("toStreak"));
            pkInfoBean.setFlashRoomId(object.optInt("flashroomid"));
            pkInfoBean.setTopUserName(object.optString("topUserName"));
            pkInfoBean.setTopUserAvatar(object.optString("topUserAvatar"));
            pkInfoBean.setFromPkPower(object.optInt("fromPkPower"));
            pkInfoBean.setToPkPower(object.optInt("toPkPower"));
            pkInfoBean.setFromPkGrade(object.optInt("fromPkGrade"));
            pkInfoBean.setToPkGrade(object.optInt("toPkGrade"));
            pkInfoBean.setLastGaspGift(object.optInt("lastGaspGift"));
            pkInfoBean.setGiftId(object.optInt("giftid"));
            pkInfoBean.setShow(object.optInt("show"));
            // Scaled to milliseconds like restTime: showTime 3 is stored as 3000.
            pkInfoBean.setShowTime(object.optInt("showTime")*1000);
            pkInfoBean.setAnimationType(object.optString("animationType"));
            pkInfoBean.setAnimation(object.optString("animation"));

            //当前对决贡献榜
            JSONArray jsonArray = object.optJSONArray("currentContributeRank");
            if (jsonArray != null) {
                ArrayList<PkRegalBean> list = new ArrayList<>();
                // Builds the list in array order, one PkRegalBean per element; an empty array
                // yields an empty list.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject compereString = jsonArray.getJSONObject(i);
                    PkRegalBean compereInfos = PkRegalBean.parse(compereString);
                    list.add(compereInfos);
                }
                pkInfoBean.setCurrentContributeRank(list);
            }

            //另一对决贡献榜
            JSONArray jsonArray1 = object.optJSONArray("anotherContributeRank");
            if (jsonArray1 != null) {
                ArrayList<PkRegalBean> list = new ArrayList<>();
                // Same conversion as the current ranking, for the other contest's contributors.
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject compereString = jsonArray1.getJSONObject(i);
                    PkRegalBean compereInfos = PkRegalBean.parse(compereString);
                    list.add(compereInfos);
                }
                pkInfoBean.setAnotherContributeRank(list);
            }

            return pkInfoBean;
        }
        // Reached for a null object or one with no keys, so callers must handle null.
        return null;
    }

    /**
     * Raw type number; getPkMode gives the derived mode, which may be null.
     */
    public int getPkType() {
        return pkType;
    }

    public int getWin() {
        return win;
    }

    public void setWin(int win) {
        this.win = win;
    }

    public void setPkMode(PkMode pkMode) {
        this.pkMode = pkMode;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setCurrentContributeRank(ArrayList<PkRegalBean> currentContributeRank) {
        this.currentContributeRank = currentContributeRank;
    }

    public int getToWin() {
        return toWin;
    }

    public void setToWin(int toWin) {
        this.toWin = toWin;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAnotherContributeRank(ArrayList<PkRegalBean> anotherContributeRank) {
        this.anotherContributeRank = anotherContributeRank;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTopUserName(String topUserName) {
        this.topUserName = topUserName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setTopUserAvatar(String topUserAvatar) {
        this.topUserAvatar = topUserAvatar;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setSelfMoney(int selfMoney) {
        this.selfMoney = selfMoney;
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }

    public int getSelfMoney() {
        return selfMoney;
    }

    public void setToMoney(int toMoney) {
        this.toMoney = toMoney;
    }

    public void setAnimationType(String animationType) {
        this.animationType = animationType;
    }

    public int getToMoney() {
        return toMoney;
    }

    public void setFlashRoomId(int flashRoomId) {
        this.flashRoomId = flashRoomId;
    }

    public int getFlashRoomId() {
        return flashRoomId;
    }

    public void setFromStreak(int fromStreak) {
        this.fromStreak = fromStreak;
    }

    public int getFromStreak() {
        return fromStreak;
    }

    public void setToStreak(int toStreak) {
        this.toStreak = toStreak;
    }

    public int getToStreak() {
        return toStreak;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public String getTopUserName() {
        return topUserName;
    }

    public void setRestTime(int restTime) {
        this.restTime = restTime;
    }

    public String getTopUserAvatar() {
        return topUserAvatar;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public int getShow() {
        return show;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    /**
     * Fixed at parse time unless setRestTime is called; the value does not count down by itself.
     */
    public int getRestTime() {
        return restTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setFromPkPower(int fromPkPower) {
        this.fromPkPower = fromPkPower;
    }

    public int getStatus() {
        return status;
    }

    public void setToPkPower(int toPkPower) {
        this.toPkPower = toPkPower;
    }

    public int getFromPkPower() {
        return fromPkPower;
    }

    public void setFromPkGrade(int fromPkCredit) {
        this.fromPkGrade = fromPkCredit;
    }

    public int getToPkPower() {
        return toPkPower;
    }

    public void setToPkGrade(int toPkCredit) {
        this.toPkGrade = toPkCredit;
    }

    public int getFromPkGrade() {
        return fromPkGrade;
    }

    public void setAddValue(int addValue) {
        this.addValue = addValue;
    }

    public int getToPkGrade() {
        return toPkGrade;
    }

    public void setAffectRoomId(int affectRoomId) {
        this.affectRoomId = affectRoomId;
    }

    public int getAddValue() {
        return addValue;
    }

    public void setLastGaspGift(int lastGaspGift) {
        this.lastGaspGift = lastGaspGift;
    }

    public int getAffectRoomId() {
        return affectRoomId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    /**
     * May be null when parse found no matching pkType and globalPk pair.
     */
    public PkMode getPkMode() {
        return pkMode;
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    public int getGiftId() {
        return giftId;
    }

    /**
     * Null when the payload had no currentContributeRank array.
     */
    public ArrayList<PkRegalBean> getCurrentContributeRank() {
        return currentContributeRank;
    }

    public ArrayList<PkRegalBean> getAnotherContributeRank() {
        return anotherContributeRank;
    }
}
