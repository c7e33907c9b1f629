/*
 * Hashes text to a lowercase hex MD5 string; a missing digest or charset becomes an unchecked
 * IllegalStateException.
 */
package com.vc.browser.utils;

import java.security.MessageDigest;

public class HashUtil {

    /**
     * The MD5 of the text as 32 hex digits; null counts as "".
     */
    public static String hash(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into 0 to 255 before formatting, so byte
                // -1 becomes 255 and prints as ff; %02x keeps the leading zero of small values.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
