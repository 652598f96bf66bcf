/*
 * Encrypts and decrypts strings with AES in GCM mode. The key and IV are the default-charset bytes
 * of the given strings, and the ciphertext travels as Base64 without line wraps.
 */
package com.netease.nis.quicklogin.b;

import android.os.Build;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesGcmCipher {

    public static String encrypt(String src, String key,String iv)throws Exception{
        // The key's byte length sets the AES size: 16, 24 or 32 bytes give AES-128, 192 or 256,
        // and any other length makes init throw.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // From KitKat on, the IV goes in a GCM spec with a 128-bit tag, so the encoded output
        // holds the ciphertext followed by 16 tag bytes.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            cipher.init(Cipher.ENCRYPT_MODE, keySpec,new GCMParameterSpec(128,iv.getBytes()));
        }else{
            cipher.init(Cipher.ENCRYPT_MODE, keySpec,new IvParameterSpec(iv.getBytes()));
        }
        byte[] encryp =  cipher.doFinal(src.getBytes());
        return new String(Base64.encode(encryp, Base64.NO_WRAP));
    }

    public static String decrypt(String encrypt, String key,String iv)throws Exception{
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            cipher.init(Cipher.DECRYPT_MODE, keySpec,new GCMParameterSpec(128,iv.getBytes()));
        }else{
            cipher.init(Cipher.DECRYPT_MODE, keySpec,new IvParameterSpec(iv.getBytes()));
        }
        byte[] encrypData = Base64.decode(encrypt, Base64.NO_WRAP);
        // doFinal checks the tag and throws when the data, key or IV do not match, instead of
        // returning altered text.
        byte[] src = cipher.doFinal(encrypData);
        return new String(src);
    }
}
