/*
 * Holds one red packet and builds it from JSON. jsonToBean reads fields straight from the given
 * object, jsonToBeanMsg first parses the string under "dataJson" and reads the same fields from
 * that, and jsonToList runs jsonToBean over each array element. The three image keys are not
 * stored as received but resolved through ResourceConfig. The dialog and timer are never read from
 * JSON; callers attach them afterwards through their setters.
 */
package com.alsania.show.bean.redpacket;

import android.app.Dialog;
import android.util.Log;

import com.alsania.image.ResourceConfig;
import com.alsania.show.utils.RedPacketNewManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedPacketNewBean {
    /**
     * Set only by callers after parsing; neither factory method fills it.
     */
    private Dialog dialog;
    private int uid;
    private long dateline;
    private int gameId;
    private int contentType;
    private int countDown;
    private int remainder;
    private String passWord;
    private int redPacketType;
    /**
     * Like dialog, attached later through setTimer and left null by the JSON factories.
     */
    private RedPacketNewManager.PacketCountDownTimer timer;
    private String imageKey;
    private String contentImageKey;
    private String bgImageKey;//背景图key
    private String avatar;
    private String nickname;

    /**
     * Missing numeric fields fall back to 0 through the opt getters. A null argument throws inside
     * the try, so the method returns null instead of a bean.
     */
    public static RedPacketNewBean jsonToBean(JSONObject jsonObject) {
        RedPacketNewBean bean = null;
        try {
            bean = new RedPacketNewBean();
            bean.setUid(jsonObject.optInt("uid"));
            bean.setDateline(jsonObject.optLong("dateline"));
            bean.setGameId(jsonObject.optInt("gameId"));
            bean.setContentType(jsonObject.optInt("contentType"));
            bean.setCountDown(jsonObject.optInt("countDown"));
            bean.setRemainder(jsonObject.optInt("remainder"));
            bean.setPassWord(jsonObject.optString("passWord"));
            bean.setRedPacketType(jsonObject.optInt("redPacketType"));
            // The key is passed through ResourceConfig.getConstantByKey, so the stored value is
            // the lookup result, not the raw JSON string.
            bean.setImageKey(ResourceConfig.getConstantByKey(jsonObject.optString("imageKey")));
            // The suffix ".new" is appended to the raw key before the lookup, so "abc" is looked
            // up as "abc.new".
            bean.setContentImageKey(ResourceConfig.getConstantByKey(jsonObject.optString("contentImageKey")+".new"));
            // Assigned directly because the field has no setter. It is resolved with
            // getConstantString rather than getConstantByKey.
            bean.bgImageKey = ResourceConfig.getConstantString(jsonObject.optString("bgImageKey"));
            bean.avatar = jsonObject.optString("avatar");
            // The JSON key is "nickName" with a capital N, while the field is nickname.
            bean.nickname = jsonObject.optString("nickName");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bean;
    }
    /**
     * The fields sit one level down, in a JSON string stored under "dataJson". If that value is
     * absent or is not valid JSON, the JSONObject constructor throws, and the method returns null.
     */
    public static RedPacketNewBean jsonToBeanMsg(JSONObject jsonObject) {
        RedPacketNewBean bean = null;
        try {
            JSONObject jsonObject1 = new JSONObject(jsonObject.optString("dataJson"));
            bean = new RedPacketNewBean();
            bean.setUid(jsonObject1.optInt("uid"));
            bean.setDateline(jsonObject1.optLong("dateline"));
            bean.setGameId(jsonObject1.optInt("gameId"));
            bean.setContentType(jsonObject1.optInt("contentType"));
            bean.setCountDown(jsonObject1.optInt("countDown"));
            bean.setRemainder(jsonObject1.optInt("remainder"));
            bean.setPassWord(jsonObject1.optString("passWord"));
            bean.setRedPacketType(jsonObject1.optInt("redPacketType"));
            bean.setImageKey(ResourceConfig.getConstantByKey(jsonObject1.optString("imageKey")));
            // Logs the raw image key and then its resolved value, so a failed lookup can be
            // spotted in the log.
            Log.i("redpacket", "==> " + jsonObject1.optString("imageKey"));
            Log.i("redpacket", "==> " + ResourceConfig.getConstantByKey(jsonObject1.optString("imageKey")));
            bean.setContentImageKey(ResourceConfig.getConstantByKey(jsonObject1.optString("contentImageKey")+".new"));
            bean.bgImageKey = ResourceConfig.getConstantString(jsonObject1.optString("bgImageKey"));
            bean.avatar = jsonObject1.optString("avatar");
            bean.nickname = jsonObject1.optString("nickName");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bean;
    }

    /**
     * Elements that are not JSON objects come back from optJSONObject as null. jsonToBean then
     * returns null, so the list can hold null entries, and its size always equals the array
     * length.
     */
    public static ArrayList<RedPacketNewBean> jsonToList(JSONArray jsonArray) {
        ArrayList<RedPacketNewBean> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(RedPacketNewBean.jsonToBean(jsonArray.optJSONObject(i)));
        }
        return list;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public int getRemainder() {
        return remainder;
    }

    public void setRemainder(int remainder) {
        this.remainder = remainder;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public int getRedPacketType() {
        return redPacketType;
    }

    public void setRedPacketType(int redPacketType) {
        this.redPacketType = redPacketType;
    }

    public RedPacketNewManager.PacketCountDownTimer getTimer() {
        return timer;
    }

    public void setTimer(RedPacketNewManager.PacketCountDownTimer timer) {
        this.timer = timer;
    }

    public String getImageKey() {
        return imageKey;
    }

    public void setImageKey(String imageKey) {
        this.imageKey = imageKey;
    }

    public String getContentImageKey() {
        return contentImageKey;
    }

    public void setContentImageKey(String contentImageKey) {
        this.contentImageKey = contentImageKey;
    }

    public String getBgImageKey() {
        return bgImageKey;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

}
