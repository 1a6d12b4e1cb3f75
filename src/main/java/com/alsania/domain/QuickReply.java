package com.alsania.domain;

/** A preset chat reply (ResponseParser.parseSyncData). */
public class QuickReply {
    private int id;
    private int type;
    private int subtype;
    private int gender;
    private String key;
    private String content;

    public QuickReply(int id, int type, int subtype, int gender, String key, String content) {
        this.id = id;
        this.type = type;
        this.subtype = subtype;
        this.gender = gender;
        this.key = key;
        this.content = content;
    }

    public int getType() { return type; }
    public String getContent() { return content; }
}
