/*
 * Digest helpers built on hex MD5: plain digests, signing with a secret appended, and the password
 * transfer form that reverses three ranges of the MD5. Per-session secrets are derived from the
 * session id. AES-encrypted, Base64-coded sensitive fields use the first 16 characters of that
 * secret as key.
 */
package com.netease.epay.sdk.base.util;

import android.text.TextUtils;

import com.netease.epay.brick.shareid.crypto.Base64Codec;
import com.netease.epay.brick.shareid.crypto.CipherUtil;
import com.netease.epay.sdk.base.core.BaseConstants;
import com.netease.epay.sdk.base.model.CustomerDataBus;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要与签名工具：请求/返回报文签名 = md5(base64报文 + 密钥)
 */
public class DigestUtil {

    public static String getMD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Lowercase hex, two characters per byte, so the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e("md5 error", e);
            return null;
        }
    }

    public static String getMd5WithSecret(String text, String secret) {
        // String concatenation turns a null text into "null" followed by the secret.
        return getMD5(text + secret);
    }

    /**
     * 短密码的传输形式：密码md5中因子给出的三段（[wordStart,wordEnd)、[mStart,mEnd)、[nStart,nEnd)）各自倒序，
     * 服务端用同一因子还原出md5与保存的摘要比对
     */
    public static String encode(String pwd, CustomerDataBus bus) {
        String md5 = getMD5(pwd);
        if (md5 == null || bus == null) {
            // A null password gives null; without a bus the plain MD5 is returned.
            return md5;
        }
        char[] chars = md5.toCharArray();
        // The three reversals run in this order on one array, so when ranges overlap the order
        // changes the result.
        reverse(chars, bus.wordStart, bus.wordEnd);
        reverse(chars, bus.mStart, bus.mEnd);
        reverse(chars, bus.nStart, bus.nEnd);
        return new String(chars);
    }

    private static void reverse(char[] chars, int start, int end) {
        // end is clipped to the array length and start to 0; an empty or inverted range does
        // nothing. Example: the range [2,6) on "abcdefgh" gives "abfedcgh".
        end = Math.min(end, chars.length) - 1;
        for (start = Math.max(start, 0); start < end; start++, end--) {
            char c = chars[start];
            chars[start] = chars[end];
            chars[end] = c;
        }
    }

    // 有sessionId时的动态签名密钥
    public static String getFlexibleSecret(String sessionId) {
        // No session uses the fixed constant; otherwise the key is the MD5 of the session id plus
        // that constant.
        if (TextUtils.isEmpty(sessionId)) {
            return BaseConstants.SECRET_CODE;
        }
        return getMD5(sessionId + BaseConstants.SECRET_CODE);
    }

    // 敏感信息（卡号、姓名、证件号）的AES密钥：会话的动态密钥取前16位
    public static String getAesKey(CustomerDataBus bus) {
        // With a session this is the first 16 of 32 hex characters; a null bus falls back to the
        // fixed constant.
        return getFlexibleSecret(bus != null ? bus.sessionId : null).substring(0, 16);
    }

    // AES加密后base64；加密失败时原样返回
    public static String aesEncode(String text, CustomerDataBus bus) {
        // A null text is returned as null. If encryption gives null, the text is returned
        // unencrypted.
        byte[] encrypted = text == null ? null : CipherUtil.encryptAes(text.getBytes(StandardCharsets.UTF_8),
                getAesKey(bus).getBytes(StandardCharsets.UTF_8));
        return encrypted == null ? text : Base64Codec.encode(encrypted);
    }
}
