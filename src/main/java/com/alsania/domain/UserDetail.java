package com.alsania.domain;

/** Entry built by ResponseParser.parseUser; no caller reads its fields yet. */
public class UserDetail {
    public static UserDetail parse(String json) {
        // A null json gives null; any other string, even malformed, gives an empty entry.
        return json == null ? null : new UserDetail();
    }
}
