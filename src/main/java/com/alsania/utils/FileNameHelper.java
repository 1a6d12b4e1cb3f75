package com.alsania.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Cache file names: the MD5 hex of the url or key, so one source always maps to one file. */
public final class FileNameHelper {

    public static String toFileName(String source) {
        // null is hashed like an empty string, so it never throws.
        return md5(source == null ? new byte[0] : source.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            // Two lowercase hex digits per byte, 32 characters in all.
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
