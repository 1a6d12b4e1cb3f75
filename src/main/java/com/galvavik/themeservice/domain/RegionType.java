/*
 * Enumerates region kinds and maps strings to them case-insensitively, with Unknown for anything
 * unrecognised.
 */
package com.galvavik.themeservice.domain;

import java.util.HashMap;
import java.util.Map;

public enum RegionType {
    PublicMessage,
    PrivateMessage,
    BigTrack,
    SmallTrack,
    Animation,
    FlyingMessage,
    FlipIn,
    FlyingSuperMessage,
    Unknown;

    /**
     * Built once at class initialisation, keyed by each constant's name in upper case.
     */
    private static Map<String, RegionType> regionTypes = buildMap();

    private static Map<String, RegionType> buildMap() {
        Map<String, RegionType> types = new HashMap<>();
        for (RegionType value : RegionType.values()) {
            types.put(value.name().toUpperCase(), value);
        }
        return types;
    }

    public static RegionType of(String value) {
        if(value == null){
            return Unknown;
        }
        // For example, "bigtrack" and "BIGTRACK" both give BigTrack; null or unmatched input gives
        // Unknown.
        RegionType regionType = regionTypes.get(value.toUpperCase());
        return regionType == null ? Unknown : regionType;
    }
}
