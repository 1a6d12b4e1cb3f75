package com.alsania.domain;

/** Entry built by ResponseParser.parseSmsPayInfo; no caller reads its fields yet. */
public class SmsPayInfo {
    /**
     * A null json gives null; any other string, even malformed, gives an empty entry.
     */
    public static SmsPayInfo fromJson(String json) {
        return json == null ? null : new SmsPayInfo();
    }
}
