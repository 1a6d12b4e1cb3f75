/*
 * Converts between objects and JSON text through one shared Jackson mapper.
 */
package com.galvavik.core.util;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * JSON to and from objects (Jackson); fields are read directly, unknown properties are skipped.
 * A failure returns null.
 */
public class JsonUtil {
    /**
     * Reading fields directly means private fields need no getters or setters; with empty beans
     * allowed, an object with no properties is written as {}.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    public static String toJson(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (Exception e) {
            // A null return can therefore mean a failure; toJson(null) itself yields the text
            // "null".
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> type) {
        // A null input returns null without calling Jackson, and the JSON text "null" also reads
        // as null.
        if (json == null) {
            return null;
        }
        try {
            return MAPPER.readValue(json, type);
        } catch (Exception e) {
            // Any parse or mapping error is printed and hidden behind null, so callers cannot tell
            // bad JSON from a null input.
            e.printStackTrace();
            return null;
        }
    }
}
