/*
 * Hashes a string's UTF-8 bytes with the named MessageDigest algorithm; "MD5" gives 32 hex
 * characters.
 */
package com.netease.ntunisdk.base.utils;

import java.security.MessageDigest;

/**
 * Hex digest of a string, e.g. calculateStrHash("MD5", s).
 */
public class HashUtil {
    public static String calculateStrHash(String algorithm, String str) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // An unknown algorithm or a null str lands here, and the empty result cannot be told
            // apart from a real digest.
            e.printStackTrace();
            return "";
        }
    }
}
