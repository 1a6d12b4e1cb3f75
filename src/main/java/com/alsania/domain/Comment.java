package com.alsania.domain;

/** Entry built by ResponseParser.parseCommentList; no caller reads its fields yet. */
public class Comment {
    /**
     * Null gives null; any other text gives an empty Comment without parsing.
     */
    public static Comment fromJson(String json) {
        return json == null ? null : new Comment();
    }
}
