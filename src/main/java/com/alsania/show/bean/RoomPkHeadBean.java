/*
 * Plain Serializable holder for the heading of a PK record (ids, names, level, counts, timing,
 * avatar and type flags) plus the RoomPkBodyBean rows that belong to it. Nothing here parses JSON.
 * Every field is set through its setter and read through its getter, with no checks.
 */
package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RoomPkHeadBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String nickname;
    private String levelDef;
    private int matchGame;
    /**
     * Kept as text, not a number; no date parsing happens here.
     */
    private String datelineStr;
    private int quota;
    private int time;
    private String avatar;
    private int win;
    private int globalPk;
    private int uid;
    private int pkType;
    /**
     * Stored by reference through setRoomPkBodyList and null until a caller sets it.
     */
    private ArrayList<RoomPkBodyBean> roomPkBodyList;

    /**
     * Static accessor that exposes the fixed serialVersionUID value of 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDatelineStr() {
        return datelineStr;
    }

    public int getGlobalPk() {
        return globalPk;
    }

    public int getId() {
        return id;
    }

    public String getLevelDef() {
        return levelDef;
    }

    public int getMatchGame() {
        return matchGame;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPkType() {
        return pkType;
    }

    public int getQuota() {
        return quota;
    }

    public ArrayList<RoomPkBodyBean> getRoomPkBodyList() {
        return roomPkBodyList;
    }

    public int getTime() {
        return time;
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

    public void setDatelineStr(String datelineStr) {
        this.datelineStr = datelineStr;
    }

    public void setGlobalPk(int globalPk) {
        this.globalPk = globalPk;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevelDef(String levelDef) {
        this.levelDef = levelDef;
    }

    public void setMatchGame(int matchGame) {
        this.matchGame = matchGame;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    public void setQuota(int quota) {
        this.quota = quota;
    }

    public void setRoomPkBodyList(ArrayList<RoomPkBodyBean> roomPkBodyList) {
        this.roomPkBodyList = roomPkBodyList;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setWin(int win) {
        this.win = win;
    }
}
