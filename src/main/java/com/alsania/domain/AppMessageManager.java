package com.alsania.domain;

import java.util.Date;

/**
 * Process-wide unread counters behind the message badges: local chats, the counts the
 * notification sync reports (ServerApi.getNotifications), team rallies and member requests,
 * and the follow feed's per-kind counts.
 */
public class AppMessageManager {
    private static AppMessageManager instance;
    /**
     * All counts start at 0 and change only through the setters or clearAll.
     */
    private int chatUnreadCount, commentCount, praiseCount, actCount, helloCount, visitCount, fansCount,
            giftCount, supportCount, showoffCount, sysCount, gloryCount, massCount, memberCount, luckNum;
    private String displayNum, cacheNum;
    private Date lastMessageDate;
    private SectionGroup pushMessage;
    private FollowCounts followCounts = new FollowCounts();

    /** Unread counts of the follow feed, per kind. */
    public static class FollowCounts {
        private int uploadCount, giftCount, attentionCount, honorCount;

        public int getUploadCount() { return uploadCount; }
        public void setUploadCount(int n) { uploadCount = n; }
        public int getGiftCount() { return giftCount; }
        public void setGiftCount(int n) { giftCount = n; }
        public int getAttentionCount() { return attentionCount; }
        public void setAttentionCount(int n) { attentionCount = n; }
        public int getHonorCount() { return honorCount; }
        public void setHonorCount(int n) { honorCount = n; }
    }

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized AppMessageManager getInstance() {
        if (instance == null) instance = new AppMessageManager();
        return instance;
    }

    /** Signing out forgets every count. */
    public void clearAll() {
        // luckNum is cleared too, though getUnreadCount leaves it out.
        chatUnreadCount = commentCount = praiseCount = actCount = helloCount = visitCount = fansCount = giftCount
                = supportCount = showoffCount = sysCount = gloryCount = massCount = memberCount = luckNum = 0;
        displayNum = cacheNum = null;
        lastMessageDate = null;
        pushMessage = null;
        // This is a new object, not zeroed fields: a FollowCounts taken before clearAll keeps its
        // old counts, so fetch it again after signing out.
        followCounts = new FollowCounts();
    }

    public int getChatUnreadCount() { return chatUnreadCount; }
    public void setChatUnreadCount(int n) { chatUnreadCount = n; }
    public void setCommentCount(int n) { commentCount = n; }
    public void setPraiseCount(int n) { praiseCount = n; }
    public void setActCount(int n) { actCount = n; }
    public void setHelloCount(int n) { helloCount = n; }
    public void setVisitCount(int n) { visitCount = n; }
    public void setFansCount(int n) { fansCount = n; }
    public void setGiftCount(int n) { giftCount = n; }
    public void setSupportCount(int n) { supportCount = n; }
    public void setShowoffCount(int n) { showoffCount = n; }
    public void setSysCount(int n) { sysCount = n; }
    public void setGloryCount(int n) { gloryCount = n; }
    public void setMassCount(int n) { massCount = n; }
    public void setMemberCount(int n) { memberCount = n; }
    public void setLuckNum(int n) { luckNum = n; }
    public void setDisplayNum(String s) { displayNum = s; }
    public String getCacheNum() { return cacheNum; }
    public void setCacheNum(String s) { cacheNum = s; }
    public void setLastMessageDate(Date d) { lastMessageDate = d; }
    public void setPushMessage(SectionGroup g) { pushMessage = g; }
    /**
     * Returns the live object; its setters change the counts here.
     */
    public FollowCounts getFollowCounts() { return followCounts; }

    /** Everything unread: chats, notices and team requests. */
    public int getUnreadCount() {
        // luckNum, the two strings and the follow-feed counts are not part of this total.
        return chatUnreadCount + commentCount + praiseCount + actCount + helloCount + visitCount + fansCount
                + giftCount + supportCount + showoffCount + sysCount + gloryCount + massCount + memberCount;
    }

    /** The badge text of getUnreadCount, null when nothing is unread. */
    public String getUnreadCountText() {
        int n = getUnreadCount();
        // A total of zero or below gives null, so the badge hides; 3 unread gives "3".
        return n > 0 ? String.valueOf(n) : null;
    }
}
