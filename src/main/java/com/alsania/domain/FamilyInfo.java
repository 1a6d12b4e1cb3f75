package com.alsania.domain;

/** Entry built by the ResponseParser family parsers; no caller reads its fields yet. */
public class FamilyInfo {
    /**
     * Null gives null; any other text gives an empty FamilyInfo without parsing.
     */
    public static FamilyInfo parse(String json) {
        return json == null ? null : new FamilyInfo();
    }
}
