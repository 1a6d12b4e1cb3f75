/*
 * Signs a string by hashing it with the app secret appended.
 */
package com.galvavik.core.api.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 signature: hex MD5 of the string followed by the app secret. */
public class Md5SecurityUtil {
    public String sign(String text, String secret) {
        try {
            // A null secret counts as empty; the text and the secret are hashed as UTF-8 bytes.
            byte[] digest = MessageDigest.getInstance("MD5").digest((text + (secret == null ? "" : secret)).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            // Two lowercase hex digits per byte, so the result is always 32 characters; a byte of
            // -1 prints as "ff".
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
