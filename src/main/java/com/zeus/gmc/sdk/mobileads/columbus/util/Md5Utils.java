/*
 * Returns lowercase hex MD5 digests of byte arrays or strings, and an empty string if hashing
 * fails.
 */
package com.zeus.gmc.sdk.mobileads.columbus.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public final class Md5Utils {
    private Md5Utils() {
    }

    public static String md5Hex(byte[] data) {
        String result = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(data);
            // Signum 1 reads the digest as unsigned, and %032X left-pads with zeros, so a digest
            // that starts with a zero byte still gives 32 digits.
            result = String.format("%1$032X", new BigInteger(1, md5.digest()));
        } catch (Exception ex) {
            //do nothing
        }
        return result.toLowerCase();
    }

    public static String md5Hex(String input) {
        // null is hashed as the empty string, and getBytes encodes with the platform's default
        // charset.
        if (input == null) {
            input = "";
        }
        return md5Hex(input.getBytes());
    }
}
