package com.alsania.domain;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * One private-chat message, a row of T_message in message_info.db (provider.ChatProvider).
 * from/to are the sender and receiver, uid the local user who owns the row; sequence is the
 * _seq that orders a conversation and that the peer acknowledges.
 */
public class ChatMessage {
    /**
     * id and messageId are not constructor arguments; they stay null until setId and setMessageId
     * assign them.
     */
    private String id, message, url, nickname, avatar, thumbUrl, extra, messageId;
    private int from, to, type, state, uid, duration, gender;
    private long dateline, sequence;
    private double latitude, longitude;
    /** Voice playback state on screen: 1 playing, 2 paused, 3 stopped. */
    public int playState;

    /**
     * Every column of the row except id and messageId; sequence 0 means no _seq is known.
     */
    public ChatMessage(int from, int to, String message, int type, int state, long dateline, int uid,
                       String url, double latitude, double longitude, String nickname, String avatar,
                       int duration, String thumbUrl, String extra, long sequence, int gender) {
        this.from = from;
        this.to = to;
        this.message = message;
        this.type = type;
        this.state = state;
        this.dateline = dateline;
        this.uid = uid;
        this.url = url;
        this.latitude = latitude;
        this.longitude = longitude;
        this.nickname = nickname;
        this.avatar = avatar;
        this.duration = duration;
        this.thumbUrl = thumbUrl;
        this.extra = extra;
        this.sequence = sequence;
        this.gender = gender;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getMessageId() { return messageId; }
    public void setMessageId(String messageId) { this.messageId = messageId; }
    /**
     * 0 when the message had no sequence, including when setSeq got empty text.
     */
    public long getSequence() { return sequence; }
    /** The sequence as carried in a pushed message; empty text leaves it 0. */
    public void setSeq(String seq) { this.sequence = TextUtils.isEmpty(seq) ? 0 : Long.parseLong(seq); }
    public String getContent() { return message; }
    public int getType() { return type; }
    public int getState() { return state; }
    /**
     * The only way state changes after construction.
     */
    public void setStatus(int state) { this.state = state; }
    public int getSenderId() { return from; }
    public int getTo() { return to; }
    public int getOwnerId() { return uid; }
    /** The other side of the conversation, seen from the owner. */
    public int getFriendId() { return from == uid ? to : from; }
    public long getTime() { return dateline; }
    public String getUrl() { return url; }
    public void setImageUrl(String url) { this.url = url; }
    public String getThumbUrl() { return thumbUrl; }
    public void setThumbnailUrl(String thumbUrl) { this.thumbUrl = thumbUrl; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
    public int getDuration() { return duration; }
    public int getGender() { return gender; }
    public String getExtra() { return extra; }

    /** Prop-guide messages (type 101) carry the prop in extra as JSON. */
    public long getPropId() { return extraJson().optLong("propId"); }
    /**
     * Like getPropId, this is 0 when extra lacks the key or is not JSON.
     */
    public long getPropCommitType() { return extraJson().optLong("propCommitType"); }

    /**
     * extra is parsed again on every call, and any failure gives an empty object. So a null or
     * malformed extra makes both prop getters return 0 instead of throwing.
     */
    private JSONObject extraJson() {
        try {
            return new JSONObject(extra);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
