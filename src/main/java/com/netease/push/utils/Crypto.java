/*
 * Derives a stable, non-negative int from a string.
 */
package com.netease.push.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest helpers of the push client.
 */
public class Crypto {

    /**
     * A non-negative int derived from the MD5 of the string, so the same text always gives the same
     * value (used as a notification id when notify_id is not a number).
     */
    public static int getUniqueInteger(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Takes the first four digest bytes in big-endian order and masks the top bit of the
            // first one, so the result is 0..Integer.MAX_VALUE; for example, bytes 0x81 00 00 01
            // give 0x01000001 = 16777217.
            return ((md5[0] & 0x7f) << 24) | ((md5[1] & 0xff) << 16) | ((md5[2] & 0xff) << 8) | (md5[3] & 0xff);
        } catch (NoSuchAlgorithmException e) {
            // The fallback clears the sign bit of hashCode, so it is still non-negative and still
            // stable for the same text.
            return text.hashCode() & 0x7fffffff;
        }
    }
}
