package com.alsania.domain;

/** A flip-in bubble of the room: a gift combo, an entrance or a reward, with who sent it and what it shows. */
public class BubbleMessage {
    public int kind;
    public int msgType;
    public int uid;
    public int userId;
    public String nickname;
    public String avatar;
    public String headUrl;
    public String toNickname;
    public String petName;
    public int giftId;
    public int num;
    public int count;
    public int subcategory;
    public String text;
    public String tagText;
    public String imageUrl;
    public String bgUrl;
    public int flipInType;
    public String flipInText;
    public String flipInUrl;
    public String flipInBg;
    public int duration;
    public int delay;

    /**
     * Copies every field one by one, so a new field must be added here too or copies lose it.
     * Strings are shared, which is harmless since they are immutable. A null m throws.
     */
    public void copyFrom(BubbleMessage m) {
        kind = m.kind;
        msgType = m.msgType;
        uid = m.uid;
        userId = m.userId;
        nickname = m.nickname;
        avatar = m.avatar;
        headUrl = m.headUrl;
        toNickname = m.toNickname;
        petName = m.petName;
        giftId = m.giftId;
        num = m.num;
        count = m.count;
        subcategory = m.subcategory;
        text = m.text;
        tagText = m.tagText;
        imageUrl = m.imageUrl;
        bgUrl = m.bgUrl;
        flipInType = m.flipInType;
        flipInText = m.flipInText;
        flipInUrl = m.flipInUrl;
        flipInBg = m.flipInBg;
        duration = m.duration;
        delay = m.delay;
    }
}
