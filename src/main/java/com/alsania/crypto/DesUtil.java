/*
 * Static wrappers that build a new DesCipher from the key on each call, so each call derives the
 * key again; input or output is hex text.
 */
package com.alsania.crypto;

public class DesUtil {

    /**
     * Des加密方法
     */
    public static String encrypt(String raw, String key) throws Exception {
        DesCipher cipher = new DesCipher(key);
        String encrypted = cipher.encryptString(raw);
        return encrypted;
    }

    /**
     * Des解密方法
     */
    public static String decrypt(String encrypted, String key) throws Exception {
        DesCipher cipher = new DesCipher(key);
        String decrypted = cipher.decryptString(encrypted);
        return decrypted;
    }

}
