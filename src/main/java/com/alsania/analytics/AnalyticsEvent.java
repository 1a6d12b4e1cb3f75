/*
 * Holds one analytics record: who sent it (user, device and session ids), what happened (type,
 * category, page, action), when it happened, and a free-form parameter map. Tracker sets the three
 * identity fields just before queuing the event. It later reads every field to build one JSON
 * line.
 */
package com.alsania.analytics;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsEvent {
    /**
     * Tracker.track overwrites uid, deviceId and sessionId, so values a caller sets before
     * tracking do not survive.
     */
    private Long uid;
    private String deviceId;
    private String sessionId;
    private EventType type; // 比如点击、浏览、状态、开始、结束、网络问题
    private String category; // 模块分类
    private String page; // 模块下面细分页面
    private String action; // 具体行为的描述
    private Long timestamp;


    private Map<String, Object> params = new HashMap<String, Object>();

    public Long getUid() {
        return uid;
    }

    public void setType(EventType type) {
        this.type = type;
    }

    public void setUid(Long l) {
        uid = l;
    }

    public void setSessionId(String sessionId2) {
        sessionId = sessionId2;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setTimestamp(Long timestamp2) {
        timestamp = timestamp2;
    }

    public void setDeviceId(String deviceId2) {
        deviceId = deviceId2;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setCategory(String category2) {
        category = category2;
    }

    public String getCategory() {
        return category;
    }

    public void setPage(String page2) {
        page = page2;
    }

    public String getPage() {
        return page;
    }

    public void setAction(String action2) {
        action = action2;
    }

    public String getAction() {
        return action;
    }

    public EventType getType() {
        return type;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    // Method to get all parameters as a map
    public Map<String, Object> getParams() {
        // Returns the map itself, so EventBuilder.withParam adds its entries straight into this
        // event.
        return params;
    }
}
