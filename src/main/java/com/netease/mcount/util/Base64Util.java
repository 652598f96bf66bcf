/*
 * Thin pass-through to android.util.Base64. decode throws IllegalArgumentException on malformed
 * input.
 */
package com.netease.mcount.util;

import android.util.Base64;

/**
 * Base64 with android.util.Base64 flags (0 = default, 8 = URL safe, ...).
 */
public class Base64Util {

	public static String encode(byte[] data, int flags) {
		return Base64.encodeToString(data, flags);
	}

	public static byte[] decode(String text, int flags) {
		return Base64.decode(text, flags);
	}
}
