/*
 * Lookups in an untyped HashMap that return a caller-supplied default when the map is null, the
 * key is empty or the value has an unsuitable type.
 */
package com.alsania.utils;

import android.text.TextUtils;

import java.util.HashMap;

public class MapUtils {
    /**
     * Integer is returned directly and other Number types are truncated through intValue. Strings
     * are parsed as double and cast, so "3.9" gives 3. Text that does not parse returns empty.
     */
    public static int getInt(HashMap<?, ?> map, String key, int empty) {
        Object value = getValue(map, key);
        if (value != null) {
            if (value instanceof Integer) {
                return (int) value;
            } else if (value instanceof Number) {
                return ((Number) value).intValue();
            } else if (value instanceof String) {
                try {
                    return (int) Double.parseDouble((String) value);
                } catch (NumberFormatException e) {
                    // 无法解析时返回默认值
                }
            }
        }
        return empty;
    }

    public static String getString(HashMap<?, ?> map, String key) {
        return getString(map, key, "");
    }

    /**
     * Only String values are returned as they are; a stored Integer 5, for example, yields empty,
     * not "5".
     */
    public static String getString(HashMap<?, ?> map, String key, String empty) {
        Object value = getValue(map, key);
        if (value != null) {
            if (value instanceof String) {
                return (String) value;
            }
        }
        return empty;
    }

    private static Object getValue(HashMap<?, ?> map, String key) {
        // TextUtils.isEmpty treats both null and "" as empty, so such keys never reach map.get.
        if (map != null && !TextUtils.isEmpty(key)) {
            return map.get(key);
        }
        return null;
    }
}
