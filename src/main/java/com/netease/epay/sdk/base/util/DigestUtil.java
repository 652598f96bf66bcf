package com.netease.epay.sdk.base.util;

import android.text.TextUtils;

import com.netease.epay.sdk.base.core.BaseConstants;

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
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e("md5 error", e);
            return null;
        }
    }

    public static String getMd5WithSecret(String text, String secret) {
        return getMD5(text + secret);
    }

    // 有sessionId时的动态签名密钥
    public static String getFlexibleSecret(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return BaseConstants.SECRET_CODE;
        }
        return getMD5(sessionId + BaseConstants.SECRET_CODE);
    }
}
