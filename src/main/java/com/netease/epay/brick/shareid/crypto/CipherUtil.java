/*
 * Encrypts data with RSA or AES, using Base64Codec for key input and RSA output. encryptRsa takes
 * a Base64-encoded public key and returns Base64 ciphertext. encryptAes takes raw key bytes and
 * returns raw ciphertext built with the fixed IV constant. Both hand failures to reportError and
 * return an empty string or null instead of throwing checked exceptions.
 */
package com.netease.epay.brick.shareid.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil {

    //default iv, all zeros
    private static final byte[] IV = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * The key string must Base64-decode to an X.509 SubjectPublicKeyInfo. PKCS#1 v1.5 padding
     * limits data to the modulus size minus 11 bytes, e.g. 245 bytes for a 2048-bit key, and the
     * 256-byte result becomes 344 Base64 characters.
     */
    public static String encryptRsa(String pubKeyStr, byte[] data) {
        try {
            byte[] keyDecodedData = Base64Codec.decode(pubKeyStr);
            KeyFactory rsaKeyFac = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyDecodedData);
            PublicKey pubKey = rsaKeyFac.generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, (RSAPublicKey) pubKey);
            return Base64Codec.encode(cipher.doFinal(data));
        } catch (Exception e) {
            reportError(e);
        }
        return "";
    }

    protected static void reportError(Exception e) {

    }

    /**
     * The key must be 16, 24 or 32 bytes, otherwise InvalidKeyException leads to null. The output
     * is padded up to the next multiple of 16 and always gains at least one byte, e.g. 20 bytes
     * become 32 and 16 become 32.
     */
    public static byte[] encryptAes(byte[] privateData, byte[] privateDataKey) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(privateDataKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(IV));//uses the default IV, which is all zeros
            return cipher.doFinal(privateData);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException e) {
            reportError(e);
        }
        return null;
    }
}
