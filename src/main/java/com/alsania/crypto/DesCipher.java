/*
 * Wraps two DES ciphers that share one key derived from a string seed: one is set up for
 * encryption and one for decryption. Text is turned into bytes with the platform default charset,
 * encrypted, and written out as lowercase two-digit hex. Decryption reverses this: hex to bytes,
 * decrypt, then bytes back to a string. Both Cipher objects are built once in the constructor and
 * reused by every call on the instance, so all callers of one instance share that cipher state.
 */
package com.alsania.crypto;

import com.crypto.security.provider.CryptoProvider;

import java.security.Key;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class DesCipher {
    private final String seed = "speed";
    private Cipher encryptor = null;
    private Cipher decryptor = null;

    /**
     * Registers the provider every time an instance is built, then sets up both ciphers with the
     * same key, so output from encryptor can be read back by decryptor.
     */
    public DesCipher(String seed) throws Exception {
        Security.addProvider(new CryptoProvider());
        Key key = deriveKey(seed.getBytes());
        encryptor = Cipher.getInstance("DES");
        encryptor.init(Cipher.ENCRYPT_MODE, key);
        decryptor = Cipher.getInstance("DES");
        decryptor.init(Cipher.DECRYPT_MODE, key);
    }

    private Key deriveKey(byte[] magic) throws Exception {
        byte[] rawKey = new byte[8];

        // Copies at most eight seed bytes. A shorter seed such as "abc" fills three bytes and
        // leaves the other five zero, and any bytes past the eighth are ignored.
        for (int i = 0; i < magic.length && i < rawKey.length; i++)
            rawKey[i] = magic[i];

        SecretKeySpec key = new SecretKeySpec(rawKey, "DES");

        return key;
    }

    public String toHex(byte[] buf) throws Exception {
        int count = buf.length;
        StringBuffer sb = new StringBuffer(2 * count);
        for (int i = 0; i < count; i++) {
            int j = buf[i];
            // Java bytes are signed, so a byte such as -1 is lifted to 255, which then prints as
            // "ff".
            while (j < 0)
                j = j + 256;
            // Pads single hex digits so that every byte takes exactly two characters, for example
            // 10 becomes "0a".
            if (j < 16)
                sb.append("0");
            sb.append(Integer.toString(j, 16));
        }
        return (sb.toString());
    }

    public byte[] fromHex(String hex) throws Exception {
        byte[] raw = hex.getBytes();
        int count = raw.length;
        byte[] buf = new byte[count / 2];
        // Reads the text two characters at a time as base-16, so "0aff" gives 10 and 255, and the
        // cast wraps 255 to the byte -1.
        for (int i = 0; i < count; i = i + 2) {
            String str = new String(raw, i, 2);
            buf[i / 2] = (byte) Integer.parseInt(str, 16);
        }
        return (buf);
    }

    public String encryptString(String plaintext) throws Exception {
        byte[] raw = encryptBytes(plaintext.getBytes());
        String hex = toHex(raw);
        return (hex);
    }

    public byte[] encryptBytes(byte[] plaintext) throws Exception {
        // doFinal returns the cipher to its freshly initialised state, which lets the same
        // encryptor be reused for the next call.
        byte[] enc = encryptor.doFinal(plaintext);
        return (enc);
    }

    public String decryptString(String hex) throws Exception {
        byte[] enc = fromHex(hex);
        byte[] plaintext = decryptBytes(enc);
        return (new String(plaintext));
    }

    public byte[] decryptBytes(byte[] enc) throws Exception {
        return decryptor.doFinal(enc);
    }
}
