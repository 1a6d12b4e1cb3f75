package com.alsania.domain;

/** Entry built by the album and profile parsers; no caller reads its fields yet. */
public class MediaItem {
    /**
     * Null gives null; any other text gives an empty MediaItem without parsing.
     */
    public static MediaItem parse(String json) {
        return json == null ? null : new MediaItem();
    }
}
