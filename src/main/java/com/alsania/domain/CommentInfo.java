package com.alsania.domain;

/** A comment on a photo or media item (ProfileBean, ResponseParser.parseMessages); no caller reads its fields yet. */
public class CommentInfo {
    public static CommentInfo parse(String json) {
        return json == null ? null : new CommentInfo();
    }
}
