/*
 * Converts an array of anchor entries into RecommendAnchorInfo objects and exposes each field
 * through getters and setters. jsonToBean walks the array once and copies each key of the same
 * name with org.json opt accessors. It collects one object per element in array order. The getters
 * and setters hold no logic.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendAnchorInfo {
    private String avatar;// 头像图片
    private int visit_count;// 观看人数
    private int roomid;// 房间号
    private String showid;// 展示id
    private String verified;// 认证信息
    private String verified_reason;// 认证原因
    private String location;// 人的位置信息
    private String uid;// 主播uid
    private String gender;// 性别
    private String greeting;// 介绍
    private String nickname;// 昵称
    private int grade;// 等级
    private String level_url;// 等级图片url
    private int liveStatus;// 直播状态
    /**
     * Read from member_num, and 0 when the key is missing.
     */
    private int member_num;
    private String show_duration;// 直播时长
    private int replay_id;// 回看ID
    /**
     * Read with optLong from end_dt, kept as received and 0 when missing.
     */
    private long end_dt;

    /**
     * A null array returns an empty list rather than null, so callers can iterate without
     * checking.
     */
    public static ArrayList<RecommendAnchorInfo> jsonToBean(JSONArray jsonArray) {
        ArrayList<RecommendAnchorInfo> list = new ArrayList<RecommendAnchorInfo>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Because the try sits inside the loop, an element that throws is logged and
                // skipped while later elements are still parsed. For example, a non-object entry
                // makes optJSONObject return null and throws. With three entries where the second
                // fails, the list holds two.
                try {
                    RecommendAnchorInfo bean = new RecommendAnchorInfo();
                    JSONObject job = jsonArray.optJSONObject(i);
                    // optString gives "" and optInt gives 0 for absent keys, so a sparse entry
                    // still yields an object with defaults rather than an error.
                    bean.setAvatar(job.optString("avatar"));
                    bean.setNickname(job.optString("nickname"));
                    bean.setRoomid(job.optInt("roomid"));
                    bean.setShowid(job.optString("showid"));
                    bean.setVerified(job.optString("verified"));
                    bean.setLocation(job.optString("location"));
                    // uid and gender are stored as text even when the payload sends numbers, since
                    // optString converts them.
                    bean.setUid(job.optString("uid"));
                    bean.setGender(job.optString("gender"));
                    bean.setGreeting(job.optString("greeting"));
                    bean.setGrade(job.optInt("grade"));
                    bean.setLevel_url(job.optString("level_url"));
                    bean.setLiveStatus(job.optInt("liveStatus"));
                    bean.setMember_num(job.optInt("member_num"));
                    bean.setShow_duration(job.optString("show_duration"));
                    bean.setReplay_id(job.optInt("replay_id"));
                    bean.setVerified_reason(job.optString("verified_reason"));
                    bean.setVisit_count(job.optInt("visit_count"));
                    bean.setEnd_dt(job.optLong("end_dt"));
                    list.add(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return list;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getEnd_dt() {
        return end_dt;
    }

    public String getGender() {
        return gender;
    }

    public int getGrade() {
        return grade;
    }

    public String getGreeting() {
        return greeting;
    }

    public String getLevel_url() {
        return level_url;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public String getLocation() {
        return location;
    }

    public int getMember_num() {
        return member_num;
    }

    public String getNickname() {
        return nickname;
    }

    public int getReplay_id() {
        return replay_id;
    }

    public int getRoomid() {
        return roomid;
    }

    public String getShow_duration() {
        return show_duration;
    }

    public String getShowid() {
        return showid;
    }

    public String getUid() {
        return uid;
    }

    public String getVerified() {
        return verified;
    }

    public String getVerified_reason() {
        return verified_reason;
    }

    public int getVisit_count() {
        return visit_count;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEnd_dt(long end_dt) {
        this.end_dt = end_dt;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setGreeting(String greeting) {
        this.greeting = greeting;
    }

    public void setLevel_url(String level_url) {
        this.level_url = level_url;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMember_num(int member_num) {
        this.member_num = member_num;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setReplay_id(int replay_id) {
        this.replay_id = replay_id;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public void setShow_duration(String show_duration) {
        this.show_duration = show_duration;
    }

    public void setShowid(String showid) {
        this.showid = showid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public void setVerified_reason(String verified_reason) {
        this.verified_reason = verified_reason;
    }

    public void setVisit_count(int visit_count) {
        this.visit_count = visit_count;
    }
}
