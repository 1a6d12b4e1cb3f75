/*
 * Maps a template type name to an enum constant, falling back to Unknown for null or unrecognised
 * names.
 */
package com.alsania.show.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 礼物tip模板的布局类型.
 */
public enum GiftBannerTemplateType {

    icon, text_up, text_down, background, Unknown;

    /**
     * Built once when the enum class loads, keyed by each constant's exact name.
     */
    private static Map<String, GiftBannerTemplateType> mTemplateTypes;

    static {
        mTemplateTypes = buildMap();
    }

    private static Map<String, GiftBannerTemplateType> buildMap() {
        Map<String, GiftBannerTemplateType> map = new HashMap<>();
        for (GiftBannerTemplateType type : GiftBannerTemplateType.values()) {
            map.put(type.name(), type);
        }

        return map;
    }

    /**
     * Matching is case-sensitive: of("icon") gives icon but of("Icon") gives Unknown, and
     * of("Unknown") also gives Unknown.
     */
    public static GiftBannerTemplateType of(String typeName) {
        if (typeName == null) {
            return Unknown;
        }
        GiftBannerTemplateType type = mTemplateTypes.get(typeName);
        return type == null ? Unknown : type;
    }
}
