package com.alsania.domain;

/** Process-wide unread counters shown on the message tabs and badges. */
public class AppMessageManager {
    private static AppMessageManager instance;
    private int chatUnreadCount;

    public static synchronized AppMessageManager getInstance() {
        if (instance == null) instance = new AppMessageManager();
        return instance;
    }

    public int getChatUnreadCount() { return chatUnreadCount; }
    public void setChatUnreadCount(int count) { chatUnreadCount = count; }
}
