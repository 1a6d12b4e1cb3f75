package com.alsania.domain;

import java.util.Date;

/**
 * In-memory unread counters behind the app's badges: private chat (recounted from the local chat
 * store), the notice counts of each sync (ResponseParser.parseSyncData) and the army counts.
 */
public class AppMessageManager {
    private static final AppMessageManager instance = new AppMessageManager();

    private int chatUnread, act, hello, praise, visit, fans, gift, support, showoff, sys, glory, comment;
    private int mass, member, approve, state, luckNum;
    private String displayNum, cacheNum;
    private Date lastMessageDate;
    private SectionGroup pushMessage;
    private FollowCounts followCounts = new FollowCounts();
    private ActionCounts actionCounts = new ActionCounts();

    /** New-item counts of the followed users' feed tabs. */
    public static class FollowCounts {
        private int upload, gift, attention, honor;
        public int getUploadCount() { return upload; }
        public void setUploadCount(int n) { upload = n; }
        public int getGiftCount() { return gift; }
        public void setGiftCount(int n) { gift = n; }
        public int getAttentionCount() { return attention; }
        public void setAttentionCount(int n) { attention = n; }
        public int getHonorCount() { return honor; }
        public void setHonorCount(int n) { honor = n; }
    }

    public static class ActionCounts {
        private int giftAction, gloryAction;
        public void setGiftActionCount(int n) { giftAction = n; }
        public void setGloryActionCount(int n) { gloryAction = n; }
    }

    public static AppMessageManager getInstance() {
        return instance;
    }

    public int getChatUnreadCount() { return chatUnread; }
    public void setChatUnreadCount(int n) { chatUnread = Math.max(0, n); }

    /** Everything unread: chat, sync notices and army counts. */
    public int getTotalUnread() {
        return chatUnread + act + hello + praise + visit + fans + gift + support + showoff + sys + glory + comment
                + mass + member + approve + state;
    }

    /** The badge text for getTotalUnread, null when nothing is unread. */
    public String getUnreadCountText() {
        int n = getTotalUnread();
        return n <= 0 ? null : n > 99 ? "99+" : String.valueOf(n);
    }

    public void setActCount(int n) { act = n; }
    public void setHelloCount(int n) { hello = n; }
    public void setPraiseCount(int n) { praise = n; }
    public void setVisitCount(int n) { visit = n; }
    public void setFansCount(int n) { fans = n; }
    public void setGiftCount(int n) { gift = n; }
    public void setSupportCount(int n) { support = n; }
    public void setShowoffCount(int n) { showoff = n; }
    public void setSysCount(int n) { sys = n; }
    public void setGloryCount(int n) { glory = n; }
    public void setCommentCount(int n) { comment = n; }
    public void setMassCount(int n) { mass = n; }
    public void setMemberCount(int n) { member = n; }
    public void setApproveNumber(int n) { approve = n; }
    public void setStateNumber(int n) { state = n; }
    public void setLuckNum(int n) { luckNum = n; }
    public void setDisplayNum(String s) { displayNum = s; }
    public String getCacheNum() { return cacheNum; }
    public void setCacheNum(String s) { cacheNum = s; }
    public void setLastMessageDate(Date d) { lastMessageDate = d; }
    public void setPushMessage(SectionGroup g) { pushMessage = g; }
    public FollowCounts getFollowCounts() { return followCounts; }
    public ActionCounts getActionCounts() { return actionCounts; }

    /** Forgets every count (session ended). */
    public void clearAll() {
        chatUnread = act = hello = praise = visit = fans = gift = support = showoff = sys = glory = comment = 0;
        mass = member = approve = state = luckNum = 0;
        displayNum = cacheNum = null;
        lastMessageDate = null;
        pushMessage = null;
        followCounts = new FollowCounts();
        actionCounts = new ActionCounts();
    }
}
