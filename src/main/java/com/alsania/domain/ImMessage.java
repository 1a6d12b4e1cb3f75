package com.alsania.domain;

import org.json.JSONObject;

/**
 * One private-chat message as pushed over XMPP: the JSON that utils.MessageJsonBuilder writes
 * (message, type, name, avatar, url, "relaton", dateline, gender, duration, thumburl, giftnote,
 * _seq, messageKey, latitude, longitude), or the receipt the app answers a line with ({"_res": seq},
 * type 0).
 */
public class ImMessage {
    private int type, gender, relation, mediaDuration;
    private double latitude, longitude;
    private long dateline;
    private String content, nickname, avatar, mediaUrl, thumbUrl, note, seq, messageId;

    /** A body that is not JSON gives a message of type 0 with no seq. */
    public static ImMessage parse(String body) {
        // Created before parsing, so a body that is not JSON still returns a non-null message.
        ImMessage m = new ImMessage();
        try {
            JSONObject o = new JSONObject(body);
            m.type = o.optInt("type");
            m.content = o.optString("message");
            m.nickname = o.optString("name");
            m.avatar = o.optString("avatar");
            m.mediaUrl = o.optString("url");
            // The key is spelled "relaton", matching what the sender writes.
            m.relation = o.optInt("relaton");
            m.dateline = o.optLong("dateline");
            m.gender = o.optInt("gender");
            m.mediaDuration = o.optInt("duration");
            m.thumbUrl = o.optString("thumburl");
            m.note = o.optString("giftnote");
            // A receipt carries "_res" and wins over "_seq"; with neither key, seq is "".
            m.seq = o.optString("_res", o.optString("_seq"));
            m.messageId = o.optString("messageKey");
            // Both coordinates default to 0 when absent.
            m.latitude = o.optDouble("latitude", 0);
            m.longitude = o.optDouble("longitude", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m;
    }

    public int getType() { return type; }
    public String getContent() { return content; }
    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
    public String getMediaUrl() { return mediaUrl; }
    public int getMediaDuration() { return mediaDuration; }
    public String getThumbUrl() { return thumbUrl; }
    public int getRelation() { return relation; }
    public long getDateline() { return dateline; }
    public int getGender() { return gender; }
    public String getNote() { return note; }
    public String getSeq() { return seq; }
    public String getMessageId() { return messageId; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
}
