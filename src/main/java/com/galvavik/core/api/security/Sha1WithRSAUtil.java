/*
 * Signs text with an RSA private key and returns the signature as base64 text.
 */
package com.galvavik.core.api.security;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

/** SHA1withRSA signature with a base64 PKCS#8 private key, base64-encoded. */
public class Sha1WithRSAUtil {
    public String sign(String text, String privateKey) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            // The key string is base64-decoded and then read as a PKCS#8 RSA private key.
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
            signature.update(text.getBytes(StandardCharsets.UTF_8));
            // Example: a 2048-bit key gives a 256-byte signature, which is 344 base64 characters.
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            // A bad base64 key, a non-RSA key or null input all surface as this unchecked
            // exception.
            throw new IllegalStateException("signing failed", e);
        }
    }
}
