// Stand-in for the MM billing SDK class com.aspire.vending.util.Encrypt (China Mobile MM), not the real SDK.
package com.aspire.vending.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Hash helper. */
public class Encrypt {

    /** MD5 of the UTF-8 bytes of {@code text}, or null when MD5 is unavailable. */
    public static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
