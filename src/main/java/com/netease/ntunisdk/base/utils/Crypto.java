/*
 * Signing and encryption helpers for requests: an HMAC signature over a text built by getSignSrc,
 * a fresh random AES key and AES encryption, chunked RSA encryption under a server public key, and
 * RSA signature checks. Only the RSA methods share getPublicKey, which parses the Base64 key anew
 * on every call. The class holds no state between calls.
 */
package com.netease.ntunisdk.base.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signing and encryption used by the order and log requests.
 */
public class Crypto {
    private static final int RSA_BLOCK = 117;

    /**
     * HMAC-SHA256 of src with the UTF-8 bytes of key, as lower-case hex.
     */
    public static String hmacSHA256Signature(String key, String src) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
        byte[] sign = mac.doFinal(src.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : sign) {
            // Masking with 0xff stops sign extension, so byte -1 prints as "ff". SHA-256's 32
            // bytes give 64 hex characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * The text that a request signature covers: the upper-case method, the URL path with its
     * query, and the body, joined without separators.
     */
    public static String getSignSrc(String method, String url, String body) throws Exception {
        // A text that is not a valid URL throws MalformedURLException to the caller.
        URL u = new URL(url);
        String path = u.getPath();
        if (u.getQuery() != null) {
            // getPath is empty for a bare host, so the method is then followed directly by the
            // query or body.
            path += "?" + u.getQuery();
        }
        // Example: method "post", a URL with path /a/b and query x=1, and body "{}" give
        // "POST/a/b?x=1{}". A null body adds nothing.
        return method.toUpperCase() + path + (body == null ? "" : body);
    }

    // 生成随机AES密钥，Base64编码
    public static String genAESKey() {
        // 16 random bytes encode to 24 Base64 characters ending in "==", which aesEncrypt decodes
        // back to an AES-128 key.
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }

    /**
     * AES/ECB/PKCS5Padding with the key given in Base64.
     */
    public static byte[] aesEncrypt(byte[] data, String key64) throws Exception {
        // The decoded length picks the AES size (16, 24 or 32 bytes); any other length makes init
        // throw.
        byte[] key = Base64.decode(key64, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        // PKCS5 padding always adds 1 to 16 bytes: 20 bytes of data give 32, and exactly 16 give
        // 32.
        return cipher.doFinal(data);
    }

    public static String rsaEncrypt(String data, String publicKey) throws Exception {
        return rsaEncrypt(data.getBytes("UTF-8"), publicKey);
    }

    /**
     * RSA/ECB/PKCS1Padding in blocks of 117 bytes with a Base64 X.509 public key; the result is
     * Base64 without line breaks.
     */
    public static String rsaEncrypt(byte[] data, String publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(publicKey));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each chunk is encrypted on its own and the cipher blocks are concatenated. 300 bytes
        // become chunks of 117, 117 and 66, giving three blocks. Empty data skips the loop and
        // yields "".
        for (int i = 0; i < data.length; i += RSA_BLOCK) {
            out.write(cipher.doFinal(data, i, Math.min(RSA_BLOCK, data.length - i)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Checks a Base64 SHA256withRSA signature of data against the public key.
     */
    public static boolean rsaVerify(byte[] data, String sign, String publicKey) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(getPublicKey(publicKey));
            signature.update(data);
            // Malformed Base64, an unparsable key and a failed check all return false, so false
            // does not only mean a mismatched signature.
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    private static PublicKey getPublicKey(String key) throws Exception {
        // The text must be the Base64 of a DER X.509 SubjectPublicKeyInfo, with no PEM header
        // lines.
        byte[] bytes = Base64.decode(key, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(bytes));
    }
}
