/*
 * Immutable preset reply: all six values are fixed by the constructor and only read afterwards
 * through getters.
 */
package com.alsania.domain;

/** A preset chat reply (ResponseParser.parseSyncData), kept in foxmessage.db by GiftProvider. */
public class QuickReply {
    private int id;
    private int type;
    private int subtype;
    private int gender;
    private String key;
    private String content;

    /**
     * No argument is checked, so a null key or content is stored as given. Arguments must come in
     * the order id, type, subtype, gender, key, content.
     */
    public QuickReply(int id, int type, int subtype, int gender, String key, String content) {
        this.id = id;
        this.type = type;
        this.subtype = subtype;
        this.gender = gender;
        this.key = key;
        this.content = content;
    }

    public int getId() { return id; }
    public int getType() { return type; }
    public int getSubtype() { return subtype; }
    public int getGender() { return gender; }
    public String getKey() { return key; }
    public String getContent() { return content; }
}
