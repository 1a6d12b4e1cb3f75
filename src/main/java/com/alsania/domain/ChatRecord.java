package com.alsania.domain;

/**
 * One conversation in the chat list, a row of T_newuser in message_info.db: the last message
 * between the owner and the peer (target), with the peer's profile and the unread count.
 */
public class ChatRecord {
    /**
     * unreadCount and vip are never set by a constructor; they start at 0 until their setters run.
     */
    private int from, to, type, state, ownerUid, gender, relation, targetUid, unreadCount, vip;
    private long dateline;
    private boolean anchor;
    private String message, avatar, nickname, note, messageId, official, extra, flag;

    /**
     * Leaves every int 0 and every string null; callers fill the row through the setters.
     */
    public ChatRecord() {
    }

    /**
     * messageId, official, flag, note, extra, unreadCount, vip and anchor keep their defaults
     * here.
     */
    public ChatRecord(int from, int to, String message, int type, int state, long dateline, int ownerUid,
                      String avatar, String nickname, int gender, int relation, int targetUid) {
        this.from = from;
        this.to = to;
        this.message = message;
        this.type = type;
        this.state = state;
        this.dateline = dateline;
        this.ownerUid = ownerUid;
        this.avatar = avatar;
        this.nickname = nickname;
        this.gender = gender;
        this.relation = relation;
        this.targetUid = targetUid;
    }

    public int getSenderUid() { return from; }
    public void setSenderUid(int uid) { from = uid; }
    public int getReceiverUid() { return to; }
    public String getContent() { return message; }
    public void setMessages(String message) { this.message = message; }
    public int getContentType() { return type; }
    public void setMessageType(int type) { this.type = type; }
    public int getStatus() { return state; }
    public long getTime() { return dateline; }
    public void setLastUpdateDate(long dateline) { this.dateline = dateline; }
    public int getOwnerUid() { return ownerUid; }
    public void setOwnerUid(int uid) { ownerUid = uid; }
    /**
     * Stored separately rather than derived from from and to, so it must be set to the peer
     * explicitly.
     */
    public int getTargetUid() { return targetUid; }
    public void setTargetUid(int uid) { targetUid = uid; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public int getGender() { return gender; }
    public int getRelation() { return relation; }
    public int getUnreadCount() { return unreadCount; }
    public void setUnreadCount(int unreadCount) { this.unreadCount = unreadCount; }
    public String getMessageId() { return messageId; }
    public void setMessageId(String messageId) { this.messageId = messageId; }
    public String getOfficial() { return official; }
    /**
     * Only the exact text "1" counts as certified; null or any other value gives 0 from
     * getAttestation.
     */
    public void setOfficial(String official) { this.official = official; }
    /** 1 for an official (certified) account. */
    public int getAttestation() { return "1".equals(official) ? 1 : 0; }
    /** Set on the service-center conversation, which always shows as certified. */
    public void setFlag(String flag) { this.flag = flag; }
    /**
     * Independent of official; a null flag gives false.
     */
    public boolean isAttestationMarked() { return "1".equals(flag); }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
    /**
     * Only stored; no getter reads vip in this class.
     */
    public void setVip(int vip) { this.vip = vip; }
    /**
     * The only input to getPriority.
     */
    public void setAnchor(boolean anchor) { this.anchor = anchor; }
    /** The live anchor's conversation is kept at the top of the list. */
    public int getPriority() { return anchor ? 1 : 0; }
}
