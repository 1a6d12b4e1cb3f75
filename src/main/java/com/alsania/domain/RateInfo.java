package com.alsania.domain;

/** Entry built by ResponseParser.parseRateInfo; no caller reads its fields yet. */
public class RateInfo {
    public static RateInfo fromJson(String json) {
        // A null json gives null; any other string, even malformed, gives an empty entry.
        return json == null ? null : new RateInfo();
    }
}
