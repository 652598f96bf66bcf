/*
 * Static networking helpers used by the resolvers and the cache. They cover reading a host from a
 * URL, building URL-encoded query strings from `NameValue` lists, checking connectivity, reading a
 * stream fully into memory, lowercasing, and turning a string into Base64 that is then
 * percent-encoded. Failures are mostly logged and replaced by a fallback value instead of being
 * thrown.
 */
package com.netease.mcount.dns;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import com.netease.mcount.util.Base64Util;
import com.netease.mcount.util.CommonUtils;

public class NetUtil2 {

    public static String parseHost(String url) {
        try {
            return new URL(url).getHost();
        } catch (Exception e) {
            CommonUtils.log(e);
        }
        // A malformed URL gives an empty string, not null.
        return "";
    }

    /**
     * Returns null only if UTF-8 encoding is reported unsupported.
     */
    static String buildQuery(ArrayList<NameValue> params) {
        try {
            return buildQuery(params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        return null;
    }

    static String buildQuery(ArrayList<NameValue> params, String encoding) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            NameValue param = params.get(i);
            // Pairs are joined with "&" and both name and value are URL-encoded, so [(a,1),(b,"x
            // y")] becomes "a=1&b=x+y".
            if (i != 0)
                builder.append("&");
            builder.append(URLEncoder.encode(param.getKey(), encoding));
            builder.append("=");
            builder.append(URLEncoder.encode(param.getValue(), encoding));
        }
        return builder.toString();
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            NetworkInfo info = getActiveNetworkInfo2(context);
            // When no usable network info exists, the null result throws here and the method falls
            // through to return true. It only reports false for info that is present but not
            // connected.
            return (info.isAvailable() && info.isConnected());
        } catch (NullPointerException e) {
            CommonUtils.log(e);
        }
        return true;
    }

    static byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        int length;
        // Reads in 16 KB chunks until end of stream. The caller owns the stream and must close it.
        while ((length = inputStream.read(buffer, 0, buffer.length)) != -1) {
            bytesOut.write(buffer, 0, length);
        }
        bytesOut.flush();
        return bytesOut.toByteArray();
    }

    @Nullable
    private static NetworkInfo getActiveNetworkInfo2(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // Info that exists but is not available is treated the same as none.
            if (null != info && info.isAvailable()) {
                return info;
            }
        } catch (SecurityException | NullPointerException e) {
            CommonUtils.log(e);
        } catch (Exception e) {
            CommonUtils.log(e);
        }
        return null;
    }

    public static String toLowerCaseSafe(String s) {
        // Null and empty strings are returned as they are. `Locale.ENGLISH` keeps the result
        // independent of the device locale.
        if (!TextUtils.isEmpty(s)) {
            return s.toLowerCase(Locale.ENGLISH);
        }
        return s;
    }

    public static String encodeUrlSafe(String value) {
        if (value == null) {
            return null;
        }
        try {
            // The value is Base64-encoded with flag 8 via `Base64Util`, newlines are stripped, and
            // the result is percent-encoded as UTF-8.
            return URLEncoder.encode(Base64Util.encode(value.getBytes(), 8).replace("\n", ""), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform-default `URLEncoder.encode` overload.
            return URLEncoder.encode(Base64Util.encode(value.getBytes(), 8).replace("\n", ""));
        }
    }
}
