package com.alsania.share;

public class ShareTextBuilder {

    /** Share-text limit of the share platforms. */
    private static final int MAX_LENGTH = 140;

    /** The text trimmed and cut to the platforms' limit; "" for null. */
    public static String format(String text) {
        if (text == null) {
            return "";
        }
        String t = text.trim();
        // The cut comes after trimming, so a 150-character text keeps its first 140 characters and
        // a 140-character text stays whole.
        return t.length() > MAX_LENGTH ? t.substring(0, MAX_LENGTH) : t;
    }
}
