/*
 * Null checks that throw at once with the given message: IllegalArgumentException for arguments,
 * IllegalStateException for state.
 */
package com.galvavik.services.api.util;

/** Argument and state checks. */
public class Assert {
    public static void argNotNull(Object value, String message) {
        if (value == null) throw new IllegalArgumentException(message);
    }

    public static void stateNotNull(Object value, String message) {
        if (value == null) throw new IllegalStateException(message);
    }
}
