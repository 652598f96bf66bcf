/*
 * Shared helpers for logging under one tag, Base64 text encoding, SHA-256 hashing, hex output,
 * agent keys and permission checks. logDebug asks ConfigStore for the agent's instance on every
 * call.
 */
package com.netease.mcount.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import com.netease.mcount.ConfigStore;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtils {
	private static final String TAG = "mcount";

	public static void log(String message) {
		Log.d(TAG, message);
	}

	public static void log(Throwable e) {
		Log.d(TAG, String.valueOf(e), e);
	}

	public static void logException(Throwable e) {
		Log.w(TAG, String.valueOf(e), e);
	}

	/**
	 * Written only while the agent of this appKey/secret pair is in debug mode.
	 */
	public static void logDebug(String appKey, String secret, String message) {
		if (ConfigStore.getInstance(appKey, secret).debugMode) {
			Log.i(TAG, message);
		}
	}

	/**
	 * Preference names and stored values: URL-safe Base64 without line breaks, so the result is
	 * also a valid file name.
	 */
	public static String encode(String text) {
		if (text == null) {
			return "";
		}
		// Example: ">>>" encodes to "Pj4+" in standard Base64 and to "Pj4-" here. Padding with =
		// is kept.
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
	}

	/**
	 * Reverses encode; empty or malformed input gives "".
	 */
	public static String decode(String text) {
		// Null and empty input both give "", the same result encode gives for null.
		if (text == null || text.length() == 0) {
			return "";
		}
		try {
			return new String(Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			logException(e);
			return "";
		}
	}

	/**
	 * SHA-256 of the input.
	 */
	public static byte[] digest(byte[] data) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(data);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-256, so this is not expected in practice.
			throw new IllegalStateException(e);
		}
	}

	public static String toHexString(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// The high nibble comes first, then the low nibble; masking makes negative bytes work.
			// For example, byte -1 gives "ff" and 10 gives "0a".
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	/**
	 * One key per appKey/secret pair; a null part counts as "".
	 */
	public static String buildInstanceKey(String appKey, String secret) {
		return (appKey == null ? "" : appKey) + "#" + (secret == null ? "" : secret);
	}

	public static boolean checkPermission(Context context, String permission) {
		// Passes when either the calling process or this app holds the permission.
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
