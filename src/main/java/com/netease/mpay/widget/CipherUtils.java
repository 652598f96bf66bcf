/*
 * Encrypts with AES/CBC/PKCS5Padding under key bytes from StringUtils.digest of the key text's
 * UTF-8 bytes. The output is 16 random IV bytes followed by the cipher text, and decrypt splits
 * that layout apart again. The byte-array overloads hex-encode the key first, and the one-argument
 * forms use DEFAULT_KEY. Data therefore decrypts only through the same key form it was encrypted
 * with. Every failure is logged and returns null.
 */
package com.netease.mpay.widget;

import com.netease.mpay.Logger;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC for the local stores. The AES key is the MD5 of the given key text; the random IV is
 * written in front of the cipher text.
 */
public class CipherUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String DEFAULT_KEY = "com.netease.mpay";

    public static byte[] encrypt(byte[] data, String key) {
        try {
            // A fresh IV on each call makes equal plain texts encrypt differently; it must be 16
            // bytes, the AES block size.
            byte[] iv = StringUtils.randomBytes(16);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(StringUtils.digest(key.getBytes("UTF-8")), "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data);
            // The output is 16 bytes plus the padded body: 20 bytes of data pad to 32, which gives
            // 48 bytes.
            byte[] r = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, r, 0, iv.length);
            System.arraycopy(body, 0, r, iv.length, body.length);
            return r;
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    /** Returns null when the data is too short, the key is wrong or the padding is broken. */
    public static byte[] decrypt(byte[] data, String key) {
        // 32 bytes is the IV plus one padded block, the shortest output encrypt makes, since even
        // empty data pads to 16 bytes.
        if (data == null || data.length < 32) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first 16 bytes are read as the IV, and only the bytes after them are decrypted.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(StringUtils.digest(key.getBytes("UTF-8")), "AES"), new IvParameterSpec(data, 0, 16));
            return cipher.doFinal(data, 16, data.length - 16);
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        // The hex text is used as the key text, so encrypt(data, bytes) gives the same key as
        // encrypt(data, StringUtils.toHex(bytes)).
        return encrypt(data, StringUtils.toHex(key));
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return decrypt(data, StringUtils.toHex(key));
    }

    public static byte[] encrypt(byte[] data) {
        return encrypt(data, DEFAULT_KEY);
    }

    public static byte[] decrypt(byte[] data) {
        return decrypt(data, DEFAULT_KEY);
    }
}
