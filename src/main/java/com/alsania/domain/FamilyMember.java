package com.alsania.domain;

/** Entry built by ResponseParser.parseFamilyMembers; no caller reads its fields yet. */
public class FamilyMember {
    /**
     * Null gives null; any other text gives an empty FamilyMember without parsing.
     */
    public static FamilyMember parse(String json) {
        return json == null ? null : new FamilyMember();
    }
}
