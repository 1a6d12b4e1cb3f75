package com.alsania.domain;

/** Entry built by ResponseParser.parseFamilyApplicants; no caller reads its fields yet. */
public class FamilyApplicant {
    /**
     * Null gives null; any other text gives an empty FamilyApplicant without parsing.
     */
    public static FamilyApplicant parse(String json) {
        return json == null ? null : new FamilyApplicant();
    }
}
