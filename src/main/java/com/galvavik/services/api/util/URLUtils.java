/*
 * Encodes one string for use inside a URL.
 */
package com.galvavik.services.api.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** URL helpers. */
public class URLUtils {
    /** Like JavaScript's encodeURIComponent: UTF-8 percent-encoding, spaces as %20, and !'()~ kept. */
    public static String encodeURIComponent(String value) {
        // Null yields an empty string instead of an exception.
        if (value == null) return "";
        try {
            // URLEncoder does form encoding, so spaces come out as + (a literal + is already %2B)
            // and are then turned into %20: "a b!" becomes "a+b%21", then "a%20b!".
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("%21", "!")
                    .replace("%27", "'").replace("%28", "(").replace("%29", ")").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
