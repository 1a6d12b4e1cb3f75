/*
 * Holds the state of a PK round, parsed from the JSON text stored under the "dataJson" key. The
 * two constructors handle two message shapes. The one taking a roomId reads only the status and
 * the opposing anchor from "linkItems". The one-argument constructor reads the round details from
 * "pkData" and every anchor from "items". Both pass the text through parseDataJson, then print and
 * swallow any exception. Fields are set in order, so a failure partway leaves earlier fields
 * filled and later ones at 0 or null.
 */
package com.alsania.show.bean.pk;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PKInfo {

    private String avatar;
    private int coinAmount;
    private int currentStatus;
    private int firstUid;
    private String firstAvatar;
    private String firstNickname;
    private int giftId;
    private String level;
    private String nickname;
    /**
     * Null unless the relevant array key was present; once present it is non-null, though it may
     * be empty.
     */
    private ArrayList<PKAnchorInfo> pkAnchorInfoList;
    private String pkAnim;
    private int pkId;
    private int pkRestTime;
    private int pkType;
    private String pkTypeName;
    private int roomId;
    private int status;
    private int match;
    private int affectedRoomId;

    /**
     * Sets only status and pkAnchorInfoList. The list gets at most one entry: the first link item
     * whose roomId differs from the given one. Example: with link roomIds [5, 9, 11] and roomId 5,
     * the list is [9]. If every item matches, the list is empty.
     */
    public PKInfo(JSONObject data, int roomId) {
        // A missing key gives an empty string rather than null. The parser rejects an empty
        // string, so control reaches the catch with nothing set.
        String dataJson = data.optString("dataJson");
        if (dataJson != null) {
            // The payload may use single quotes, which the parser accepts as they are; each one is
            // turned into a double quote only if the payload cannot be parsed as given.
            try {
                JSONObject jsonObject = parseDataJson(dataJson);
                setStatus(jsonObject.optInt("status"));
                JSONArray jsonArray = jsonObject.optJSONArray("linkItems");
                if (jsonArray != null) {
                    ArrayList<PKAnchorInfo> pkAnchorInfoList = new ArrayList<>();
                    int size = jsonArray.length();
                    PKAnchorInfo pkAnchorInfo;
                    JSONObject linkInfo;
                    for (int i = 0; i < size; i++) {
                        linkInfo = jsonArray.optJSONObject(i);
                        if (linkInfo == null) {
                            continue;
                        }
                        // False selects the "nickName" spelling used by link items.
                        pkAnchorInfo = PKAnchorInfo.JSONToBean(linkInfo, false);
                        if (pkAnchorInfo.getRoomId() != roomId) {
                            pkAnchorInfoList.add(pkAnchorInfo);
                            // Stops at the first other room, so any later anchors in the array are
                            // ignored.
                            break;
                        }
                    }
                    setPkAnchorInfoList(pkAnchorInfoList);
                }
            } catch (Exception e) {
                // The exception is only printed. The object is still constructed, keeping whatever
                // was set before the failure.
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the round details and the full anchor list. The two blocks are independent, so a
     * message without "pkData" still fills the list from "items".
     */
    public PKInfo(JSONObject data) {
        String dataJson = data.optString("dataJson");
        if (dataJson != null) {
            try {
                JSONObject jsonObject = parseDataJson(dataJson);
                // When "pkData" is absent, every scalar field keeps its default of 0 or null.
                JSONObject jsonDataObject = jsonObject.optJSONObject("pkData");
                if (jsonDataObject != null) {
                    setPkId(jsonDataObject.optInt("pkId"));
                    setRoomId(jsonDataObject.optInt("roomId"));
                    setStatus(jsonDataObject.optInt("status"));
                    setLevel(jsonDataObject.optString("level"));
                    setNickname(jsonDataObject.optString("nickname"));
                    setAvatar(jsonDataObject.optString("avatar"));
                    setPkType(jsonDataObject.optInt("pkType"));
                    setPkTypeName(jsonDataObject.optString("pkTypeName"));
                    setPkRestTime(jsonDataObject.optInt("pkRestTime"));
                    setMatch(jsonDataObject.optInt("match"));
                    setGiftId(jsonDataObject.optInt("giftId"));
                    setPkAnim(jsonDataObject.optString("pkAnim"));
                    setCoinAmount(jsonDataObject.optInt("coinAmount"));
                    setAffectedRoomId(jsonDataObject.optInt("affectedRoomId"));
                    setFirstUid(jsonDataObject.optInt("firstUid"));
                    setFirstNickname(jsonDataObject.optString("firstNickname"));
                    setFirstAvatar(jsonDataObject.optString("firstAvatar"));
                    setCurrentStatus(jsonDataObject.optInt("currentStatus"));
                }
                JSONArray jsonItemArray = jsonObject.optJSONArray("items");
                if (jsonItemArray != null) {
                    ArrayList<PKAnchorInfo> pkAnchorInfoList = new ArrayList<>();
                    int size = jsonItemArray.length();
                    JSONObject linkInfo;
                    for (int i = 0; i < size; i++) {
                        linkInfo = jsonItemArray.optJSONObject(i);
                        if (linkInfo != null) {
                            // Every object entry is kept in array order, including the caller's
                            // own room; no room filtering happens here, unlike in the other
                            // constructor. True selects the "nickname" spelling.
                            pkAnchorInfoList.add(PKAnchorInfo.JSONToBean(linkInfo, true));
                        }
                    }
                    setPkAnchorInfoList(pkAnchorInfoList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A second JSONException, after the quotes are replaced, propagates to the constructor's
     * catch. The replacement changes every single quote in the text, including any inside string
     * values.
     */
    private static JSONObject parseDataJson(String dataJson) throws JSONException {
        try {
            return new JSONObject(dataJson);
        } catch (JSONException e) {
            return new JSONObject(dataJson.replace("'", "\""));
        }
    }

    public int getAffectedRoomId() {
        return affectedRoomId;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCoinAmount() {
        return coinAmount;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public String getFirstAvatar() {
        return firstAvatar;
    }

    public String getFirstNickname() {
        return firstNickname;
    }

    public int getFirstUid() {
        return firstUid;
    }

    public int getGiftId() {
        return giftId;
    }

    public String getLevel() {
        return level;
    }

    public int getMatch() {
        return match;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Returns the stored list itself rather than a copy, so callers' changes show up here. It is
     * null when the array key was absent.
     */
    public ArrayList<PKAnchorInfo> getPkAnchorInfoList() {
        return pkAnchorInfoList;
    }

    public String getPkAnim() {
        return pkAnim;
    }

    public int getPkId() {
        return pkId;
    }

    public int getPkRestTime() {
        return pkRestTime;
    }

    public int getPkType() {
        return pkType;
    }

    public String getPkTypeName() {
        return pkTypeName;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getStatus() {
        return status;
    }

    public void setAffectedRoomId(int affectedRoomId) {
        this.affectedRoomId = affectedRoomId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCoinAmount(int coinAmount) {
        this.coinAmount = coinAmount;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    public void setFirstAvatar(String firstAvatar) {
        this.firstAvatar = firstAvatar;
    }

    public void setFirstNickname(String firstNickname) {
        this.firstNickname = firstNickname;
    }

    public void setFirstUid(int firstUid) {
        this.firstUid = firstUid;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMatch(int match) {
        this.match = match;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPkAnchorInfoList(ArrayList<PKAnchorInfo> pkAnchorInfoList) {
        this.pkAnchorInfoList = pkAnchorInfoList;
    }

    public void setPkAnim(String pkAnim) {
        this.pkAnim = pkAnim;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public void setPkRestTime(int pkRestTime) {
        this.pkRestTime = pkRestTime;
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    public void setPkTypeName(String pkTypeName) {
        this.pkTypeName = pkTypeName;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
