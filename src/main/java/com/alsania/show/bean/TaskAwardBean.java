/*
 * Describes one task row, or a header row carrying only a section title, and builds a list of them
 * from JSON. json2Bean puts a title-only header first for the two known section keys, then one
 * bean per task element in array order. Apart from json2Bean, every field is a plain getter and
 * setter pair with no checks.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskAwardBean {

    private String rewardDesc;
    private int rewardStatus;
    private String taskDesc;
    private String appJumpUrl;
    private int taskStatus;
    private int userTaskId;
    private int sn;
    private int requirdId;
    /**
     * In json2Bean only the header entry gets this title; task entries leave it null.
     */
    private String taskaward_tile;

    public String getAppJumpUrl() {
        return appJumpUrl;
    }

    public int getRequirdId() {
        return requirdId;
    }

    public String getRewardDesc() {
        return rewardDesc;
    }

    public int getRewardStatus() {
        return rewardStatus;
    }

    public int getSn() {
        return sn;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public String getTaskaward_tile() {
        return taskaward_tile;
    }

    public int getUserTaskId() {
        return userTaskId;
    }

    public void setAppJumpUrl(String appJumpUrl) {
        this.appJumpUrl = appJumpUrl;
    }

    public void setRequirdId(int requirdId) {
        this.requirdId = requirdId;
    }

    public void setRewardDesc(String rewardDesc) {
        this.rewardDesc = rewardDesc;
    }

    public void setRewardStatus(int rewardStatus) {
        this.rewardStatus = rewardStatus;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public void setTaskaward_tile(String taskaward_tile) {
        this.taskaward_tile = taskaward_tile;
    }

    public void setUserTaskId(int userTaskId) {
        this.userTaskId = userTaskId;
    }
    /**
     * Example: key "dailyTask" with two tasks gives three entries, the "每日任务" header followed by
     * both tasks. Key "permanentTask" gets "高级任务" instead. Any other key gets no header. A missing
     * or empty array gives an empty list with no header at all.
     */
    public static ArrayList<TaskAwardBean> json2Bean(JSONObject jsonObject, String key) throws JSONException {
        ArrayList<TaskAwardBean> tasks = new ArrayList<>();
        TaskAwardBean taskAwardBean = null;
        JSONArray array = jsonObject.optJSONArray(key);
        if (array != null && array.length()>0){
            // Created before the key check, so for an unknown key it is built and then dropped.
            TaskAwardBean bean = new TaskAwardBean();
            if (key.equals("permanentTask")){
                bean.setTaskaward_tile("高级任务");
                tasks.add(bean);
            }else if (key.equals("dailyTask")){
                bean.setTaskaward_tile("每日任务");
                tasks.add(bean);
            }
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // A fresh bean per element, so task rows never carry the header title.
                    taskAwardBean = new TaskAwardBean();
                    JSONObject obj = array.optJSONObject(i);
                    // The JSON key "requireId" is stored through setRequirdId.
                    taskAwardBean.setRequirdId(obj.optInt("requireId"));
                    taskAwardBean.setRewardDesc(obj.optString("rewardDesc"));
                    taskAwardBean.setRewardStatus(obj.optInt("rewardStatus"));
                    taskAwardBean.setSn(obj.optInt("sn"));
                    taskAwardBean.setTaskDesc(obj.optString("taskDesc"));
                    taskAwardBean.setAppJumpUrl(obj.optString("appJumpUrl"));
                    taskAwardBean.setTaskStatus(obj.optInt("taskStatus"));
                    taskAwardBean.setUserTaskId(obj.optInt("userTaskId"));
                    tasks.add(taskAwardBean);
                }
            }
        }
        return tasks;
    }
}
