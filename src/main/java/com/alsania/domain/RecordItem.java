package com.alsania.domain;

/** Entry built by ResponseParser.parseRecords; no caller reads its fields yet. */
public class RecordItem {
    public static RecordItem fromJson(String json) {
        // A null json gives null; any other string, even malformed, gives an empty entry.
        return json == null ? null : new RecordItem();
    }
}
