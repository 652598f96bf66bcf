/*
 * Turns values into lowercase hex digests before reporting. hash delegates to DigestUtil's MD5,
 * while sha1 computes SHA-1 itself.
 */
package com.netease.epay.sdk.datac;

import com.netease.epay.sdk.base.util.DigestUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 上报时隐去原值：hash为MD5，sha1为SHA-1（十六进制）
 */
public class AppKeyHasher {

    public static String hash(String text) {
        return DigestUtil.getMD5(text);
    }

    /**
     * Null input, or any failure while digesting, gives an empty string.
     */
    public static String sha1(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff writes negative bytes as two hex digits, so byte -1 becomes
                // "ff"; a successful result has 40 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
