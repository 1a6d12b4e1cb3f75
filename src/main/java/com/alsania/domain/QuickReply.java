package com.alsania.domain;

<<<<<<< HEAD
/** A server-sent canned chat reply or resource text (sys_resource), kept in foxmessage.db. */
public class QuickReply {
    private final int id, type, subtype, gender;
    private final String key, content;
=======
/** A preset chat reply (ResponseParser.parseSyncData). */
public class QuickReply {
    private int id;
    private int type;
    private int subtype;
    private int gender;
    private String key;
    private String content;
>>>>>>> main

    public QuickReply(int id, int type, int subtype, int gender, String key, String content) {
        this.id = id;
        this.type = type;
        this.subtype = subtype;
        this.gender = gender;
        this.key = key;
        this.content = content;
    }

<<<<<<< HEAD
    public int getId() { return id; }
    public int getType() { return type; }
    public int getSubtype() { return subtype; }
    public int getGender() { return gender; }
    public String getKey() { return key; }
=======
    public int getType() { return type; }
>>>>>>> main
    public String getContent() { return content; }
}
