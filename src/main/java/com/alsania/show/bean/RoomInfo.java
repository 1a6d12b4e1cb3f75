/*
 * Holds the settings of one live room, built from a JSON object by the static jsonToBean factory.
 * The factory reads each known key with the lenient opt getters, so missing keys become 0, empty
 * text or null instead of failing. Scalar values go through the setters, and the comma-and-colon
 * dataJson string is split into a map to set the aspect flag. Box arrays are kept as raw JSON
 * text, while fan board, bubble and theme entries become nested Serializable objects. Parsing also
 * hands the raw fan_board_def text to PrefsUtils as a side effect.
 */
package com.alsania.show.bean;

import android.text.TextUtils;

import com.alsania.utils.PrefsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field type here, the nested classes included, is Serializable, so a whole parsed room can
 * go through Java serialization. Setters store values without any checks.
 */
public class RoomInfo implements Serializable {
    /**
     * 宝箱数据
     */
    private String chest_rs_url;

    /**
     * 宝箱数据
     */
    private String playBoxCodes;
    /**
     * 宝箱数据
     */
    private String treasureBoxes;

    /**
     * 气泡
     */
    private ArrayList<Bubble> bubbles;

    /**
     * 粉丝牌
     */
    private ArrayList<FansBoardDefInfo> fan_board_def;

    /**
     * app主播状态
     */
    private int app_live_status;

    private int live_status;
    private String shall_serv_ip;
    private int shall_serv_port;
    private String shall_serv_domain;
    private String media_url_app;
    /**
     * 房间主题
     */
    private RoomThemeBean roomTheme;


    /**
     * 判断是否是 9:16的player，true是，false不是
     */
    private boolean is_9vs16_player;

    /**
     * 清晰度参数
     */
    private String paramQuality;

    public int getApp_live_status() {
        return app_live_status;
    }

    public void setApp_live_status(int app_live_status) {
        this.app_live_status = app_live_status;
    }

    /**
     * 获取宝箱数据
     */
    public String getBoxData() {
        return chest_rs_url;
    }

    public void setBoxData(String chest_rs_url) {
        this.chest_rs_url = chest_rs_url;
    }

    public ArrayList<Bubble> getBubbles() {
        return bubbles;
    }

    public void setBubbles(ArrayList<Bubble> bubbles) {
        this.bubbles = bubbles;
    }

    public ArrayList<FansBoardDefInfo> getFan_board_def() {
        return fan_board_def;
    }

    public void setFan_board_def(ArrayList<FansBoardDefInfo> fan_board_def) {
        this.fan_board_def = fan_board_def;
    }

    public int getLive_status() {
        return live_status;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public String getShall_serv_ip() {
        return shall_serv_ip;
    }

    public void setShall_serv_ip(String shall_serv_ip) {
        this.shall_serv_ip = shall_serv_ip;
    }

    public int getShall_serv_port() {
        return shall_serv_port;
    }

    public void setShall_serv_port(int shall_serv_port) {
        this.shall_serv_port = shall_serv_port;
    }

    public String getShall_serv_domain() {
        return shall_serv_domain;
    }

    public void setShall_serv_domain(String shall_serv_domain) {
        this.shall_serv_domain = shall_serv_domain;
    }

    public String getMedia_url_app() {
        return media_url_app;
    }

    public void setMedia_url_app(String media_url_app) {
        this.media_url_app = media_url_app;
    }

    public RoomThemeBean getRoomTheme() {
        return roomTheme;
    }

    public void setRoomTheme(RoomThemeBean roomTheme) {
        this.roomTheme = roomTheme;
    }

    public boolean is_9vs16_player() {
        return is_9vs16_player;
    }

    public void setIs_9vs16_player(boolean is_9vs16_player) {
        this.is_9vs16_player = is_9vs16_player;
    }

    public String getParamQuality() {
        return paramQuality;
    }

    public void setParamQuality(String paramQuality) {
        this.paramQuality = paramQuality;
    }

    public String getPlayBoxCodes() {
        return playBoxCodes;
    }

    public void setPlayBoxCodes(String playBoxCodes) {
        this.playBoxCodes = playBoxCodes;
    }

    public String getTreasureBoxes() {
        return treasureBoxes;
    }

    public void setTreasureBoxes(String treasureBoxes) {
        this.treasureBoxes = treasureBoxes;
    }

    public ArrayList<GiftBean> userRoomGiftInfo;

    public static class UserRoomGiftInfo implements Serializable {
        public int roomGiftStatus;
        public ArrayList<GiftBean> roomGifts;
    }

    /**
     * Fields are read straight from each bubbles element; missing numbers become 0 and a missing
     * bg becomes empty text.
     */
    public static class Bubble implements Serializable {
        /**
         * 是否展示气泡
         */
        public int show;


        public int type;
        /**
         * 倒计时
         */
        public int countDown;
        /**
         * 背景图
         */
        public String bg;
    }

    public static class FansBoardDefInfo implements Serializable {
        /**
         * 商品id
         */
        public int id;
        /**
         * 粉丝牌延期时效
         */
        public String period;
        /**
         * 商品名
         */
        public String descr;

    }

    /**
     * Returns null for null input or for text that is not a JSON object, because the JSONObject
     * constructor throws before roomInfo is created. Otherwise it returns a new RoomInfo, even
     * when every key is missing.
     */
    public static RoomInfo jsonToBean(String strJson) {
        if (strJson == null)
            return null;
        RoomInfo roomInfo = null;
        try {
            JSONObject object = new JSONObject(strJson);
            roomInfo = new RoomInfo();

            roomInfo.setLive_status(object.optInt("live_status"));
            roomInfo.setApp_live_status(object.optInt("app_live_status"));
            roomInfo.setShall_serv_ip(object.optString("shall_serv_ip"));
            roomInfo.setShall_serv_port(object.optInt("shall_serv_port"));
            roomInfo.setShall_serv_domain(object.optString("shall_serv_domain"));
            roomInfo.setMedia_url_app(object.optString("media_url_app"));
            // Passes the raw fan_board_def value as text to PrefsUtils before the array is parsed
            // below. optString renders an array as its JSON text and gives empty text when the key
            // is absent, so this call runs on every parse that gets this far.
            PrefsUtils.saveSwitchNum(object.optString("fan_board_def"));
            roomInfo.setBoxData(object.optString("chest_rs_url"));
            roomInfo.setParamQuality(object.optString("param_quality"));
            String dataJson = object.optString("dataJson");
            // Example: "liveMode:16/9,foo:bar" becomes liveMode→16/9 and foo→bar, so the flag is
            // set. "liveMode:9/16", or no liveMode entry, leaves it false.
            if (!TextUtils.isEmpty(dataJson)) {
                // 格式为 key:value,key:value
                String[] s = dataJson.split(",");
                if (s.length > 0) {
                    HashMap<String, String> dataMap = new HashMap<>();
                    for (int i = 0; i < s.length; i++) {
                        String dataString = s[i];
                        // An entry without a colon is skipped. With more than one colon only the
                        // first two pieces count, so "a:b:c" stores a→b. A repeated key keeps its
                        // last value.
                        String[] keyValue = dataString.split(":");
                        if (keyValue.length > 1) {
                            dataMap.put(keyValue[0], keyValue[1]);
                        }
                    }
                    if (dataMap.containsKey("liveMode")) {
                        if ("16/9".equals(dataMap.get("liveMode"))) {
                            roomInfo.setIs_9vs16_player(true);
                        }
                    }
                }
            }
            JSONArray playBoxCodes = object.optJSONArray("playBoxCodes");
            JSONArray treasureBoxes = object.optJSONArray("treasureBoxes");
            JSONArray fan_board_def = object.optJSONArray("fan_board_def");
            ArrayList<FansBoardDefInfo> fans_boardList = new ArrayList<>();
            JSONArray bubbles = object.optJSONArray("bubbles");
            // Both box arrays are stored as their JSON text; a missing key, or a value that is not
            // an array, leaves the field null.
            if (playBoxCodes != null) {
                roomInfo.setPlayBoxCodes(playBoxCodes.toString());
            }
            if (treasureBoxes != null) {
                roomInfo.setTreasureBoxes(treasureBoxes.toString());
            }
            // Unlike bubbles, a present but empty fan_board_def still yields an empty list, so
            // callers can tell absent (null) from empty.
            if (fan_board_def != null) {
                if (fan_board_def != null && fan_board_def.length() > 0) {
                    for (int i = 0; i < fan_board_def.length(); i++) {
                        FansBoardDefInfo info = new FansBoardDefInfo();
                        JSONObject object1 = fan_board_def.optJSONObject(i);
                        info.id = object1.optInt("id");
                        info.period = object1.optString("period");
                        info.descr = object1.optString("descr");
                        fans_boardList.add(info);
                    }
                }
                roomInfo.setFan_board_def(fans_boardList);
            }
            // Bubbles are set only for a non-empty array; an empty array leaves the field null.
            if (bubbles != null && bubbles.length() > 0) {
                ArrayList<RoomInfo.Bubble> bubbleList = new ArrayList<>();
                for (int i = 0; i < bubbles.length(); i++) {
                    RoomInfo.Bubble bubble = new RoomInfo.Bubble();
                    JSONObject jsonObject = bubbles.optJSONObject(i);
                    bubble.show = jsonObject.optInt("show");
                    bubble.type = jsonObject.optInt("type");
                    bubble.countDown = jsonObject.optInt("countDown");
                    bubble.bg = jsonObject.optString("bg");
                    bubbleList.add(bubble);
                }
                roomInfo.setBubbles(bubbleList);
            }
            JSONObject roomThemeJsonObject = object.optJSONObject("roomTheme");
            // A theme is attached only when roomTheme is a JSON object; its theme and spineMap
            // fall back to empty text.
            if (roomThemeJsonObject != null) {
                RoomInfo.RoomThemeBean roomThemeBean = new RoomInfo.RoomThemeBean();
                roomThemeBean.setTheme(roomThemeJsonObject.optString("theme"));
                roomThemeBean.setSpineMap(roomThemeJsonObject.optString("spineMap"));
                roomInfo.setRoomTheme(roomThemeBean);
            }
        } catch (JSONException e) {
            // A parse failure is only logged, and the method then returns roomInfo, which is still
            // null when the constructor failed.
            e.printStackTrace();
        }

        return roomInfo;
    }

    /**
     * 房间主题
     */
    public static class RoomThemeBean implements Serializable {
        private String spineMap;
        private String theme;

        public String getSpineMap() {
            return spineMap;
        }

        public String getTheme() {
            return theme;
        }

        public void setSpineMap(String spineMap) {
            this.spineMap = spineMap;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }
    }
}
