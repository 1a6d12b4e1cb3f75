package com.alsania.domain;

/** Entry built by ManageRoomsResponse; no caller reads its fields yet. */
public class ManageRoom {
    /**
     * Null gives null; any other text gives an empty ManageRoom without parsing.
     */
    public static ManageRoom parse(String json) {
        return json == null ? null : new ManageRoom();
    }
}
