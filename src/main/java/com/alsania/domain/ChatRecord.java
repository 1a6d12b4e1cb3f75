package com.alsania.domain;

/**
 * One conversation in the chat list, a row of T_newuser in message_info.db: the last message
 * between the owner uid and the peer fuid, with the peer's profile and the unread count.
 */
public class ChatRecord {
    private int from, to, type, state, uid, gender, relation, fuid, unreadCount;
    private long dateline;
    private String message, avatar, nickname, note, messageId, official;

    public ChatRecord() {
    }

    public ChatRecord(int from, int to, String message, int type, int state, long dateline, int uid,
                      String avatar, String nickname, int gender, int relation, int fuid) {
        this.from = from;
        this.to = to;
        this.message = message;
        this.type = type;
        this.state = state;
        this.dateline = dateline;
        this.uid = uid;
        this.avatar = avatar;
        this.nickname = nickname;
        this.gender = gender;
        this.relation = relation;
        this.fuid = fuid;
    }

    public int getSenderUid() { return from; }
    public int getReceiverUid() { return to; }
    public String getContent() { return message; }
    public int getType() { return type; }
    public int getStatus() { return state; }
    public long getTime() { return dateline; }
    public int getUid() { return uid; }
    public int getTargetUid() { return fuid; }
    public String getAvatar() { return avatar; }
    public String getNickname() { return nickname; }
    public int getGender() { return gender; }
    public int getRelation() { return relation; }
    public int getUnreadCount() { return unreadCount; }
    public void setUnreadCount(int unreadCount) { this.unreadCount = unreadCount; }
    public String getMessageId() { return messageId; }
    public void setMessageId(String messageId) { this.messageId = messageId; }
    public String getOfficial() { return official; }
    public void setOfficial(String official) { this.official = official; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
}
