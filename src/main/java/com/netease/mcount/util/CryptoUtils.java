/*
 * Encrypts upload payloads with a fixed key text and decrypts data with a key text the caller
 * gives, both as AES-128 in CBC mode. The Base64-decoded output of encrypt has the layout decrypt
 * reads: 16 bytes of IV followed by the cipher text.
 */
package com.netease.mcount.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 with a random 16-byte IV written in front of the cipher text. The AES key is the
 * first 16 bytes of SHA-256 over the key text.
 */
public class CryptoUtils {
	/**
	 * Key of the upload payloads (events, client info); the mapping file is keyed with the appKey.
	 */
	private static final String TRANSPORT_KEY = "mcount";

	/**
	 * Returns Base64 (no line breaks) of IV + cipher text, or "" when encryption fails.
	 */
	public static String encrypt(String text) {
		try {
			// A fresh random IV per call makes two encryptions of the same text differ.
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keyOf(TRANSPORT_KEY), new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			// Example: 20 bytes of text pad to 32 cipher bytes, so out holds 48 bytes and its
			// Base64 text has 64 characters.
			byte[] out = new byte[iv.length + body.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(body, 0, out, iv.length, body.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			CommonUtils.logException(e);
			return "";
		}
	}

	/**
	 * Takes IV + cipher text; a short or corrupt input throws.
	 */
	public static byte[] decrypt(byte[] data, String key) throws GeneralSecurityException {
		// 32 is the smallest valid input: the 16-byte IV plus one 16-byte padded block.
		if (data == null || data.length < 32) {
			throw new GeneralSecurityException("cipher text too short");
		}
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// Expects raw bytes, so text from encrypt must be Base64-decoded first.
		cipher.init(Cipher.DECRYPT_MODE, keyOf(key), new IvParameterSpec(Arrays.copyOf(data, 16)));
		return cipher.doFinal(data, 16, data.length - 16);
	}

	private static SecretKeySpec keyOf(String key) throws GeneralSecurityException {
		// Cutting the 32-byte digest to 16 bytes gives an AES-128 key.
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
	}
}
