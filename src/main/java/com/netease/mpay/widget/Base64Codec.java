/*
 * Thin static wrappers over android.util.Base64 in which malformed input decodes to null instead
 * of throwing; encode and encodeToString do the same thing.
 */
package com.netease.mpay.widget;

import android.util.Base64;

/**
 * Base64 with android.util.Base64 flags.
 */
public class Base64Codec {
    public static byte[] decode(String text, int flags) {
        try {
            // Bad characters or bad padding land in the catch, so callers must check for null.
            return Base64.decode(text, flags);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String encode(byte[] bytes, int flags) {
        return Base64.encodeToString(bytes, flags);
    }

    public static String encodeToString(byte[] bytes, int flags) {
        return Base64.encodeToString(bytes, flags);
    }
}
