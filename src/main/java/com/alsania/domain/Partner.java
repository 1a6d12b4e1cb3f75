package com.alsania.domain;

import java.io.Serializable;

/** A voter of a profile (ProfileBean), handed between screens in a Bundle; no caller reads its fields yet. */
public class Partner implements Serializable {
    /**
     * Null gives null; any other text gives an empty Partner without parsing.
     */
    public static Partner parsePartner(String json) {
        return json == null ? null : new Partner();
    }
}
