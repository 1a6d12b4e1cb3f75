package com.alsania.utils;

import java.util.List;

/**
 * Null-tolerant list helpers.
 */
public class ListUtils {
    /** Empties a list that may be null. */
    public static void clear(List<?> list) {
        if (list != null) list.clear();
    }
}
