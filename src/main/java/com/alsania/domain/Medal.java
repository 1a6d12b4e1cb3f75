package com.alsania.domain;

/** Entry built by ResponseParser.parseMedals; no caller reads its fields yet. */
public class Medal {
    /**
     * Null gives null; any other text gives an empty Medal without parsing.
     */
    public static Medal fromJson(String json) {
        return json == null ? null : new Medal();
    }
}
