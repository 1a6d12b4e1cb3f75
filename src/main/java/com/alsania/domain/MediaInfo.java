package com.alsania.domain;

/** Entry built by ResponseParser.parseMessages; no caller reads its fields yet. */
public class MediaInfo {
    /**
     * Null gives null; any other text gives an empty MediaInfo without parsing.
     */
    public static MediaInfo fromJson(String json) {
        return json == null ? null : new MediaInfo();
    }
}
