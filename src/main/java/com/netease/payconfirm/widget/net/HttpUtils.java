/*
 * Static helpers for network calls that share no state. toQueryString form-encodes name/value
 * pairs into a query string; the overload without a charset delegates with UTF-8 and turns the
 * checked encoding exception into an empty string. readBytes drains an InputStream into a byte
 * array. isNetworkAvailable asks the connectivity service, through the app context Config holds,
 * whether the active network is connected.
 */
package com.netease.payconfirm.widget.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.payconfirm.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * <p>
 * 网络请求工具
 */
public final class HttpUtils {

    private HttpUtils() {
    }

    /**
     * Form-encodes the pairs as UTF-8, e.g. [a=1, b=x y] gives "a=1&b=x+y". A null list gives "".
     */
    public static String toQueryString(List<NameValuePair> params) {
        try {
            return toQueryString(params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Null values are sent as empty text; null pairs are skipped.
     */
    public static String toQueryString(List<NameValuePair> params, String charset) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (NameValuePair pair : params) {
            if (pair == null) {
                continue;
            }
            // The separator goes before every written pair except the first, so skipped null pairs
            // leave no leading or doubled '&'.
            if (builder.length() > 0) {
                builder.append('&');
            }
            // Names are encoded as well as values; URLEncoder turns spaces into '+' and characters
            // such as '&' or '=' into %XX, so they cannot split a pair.
            builder.append(URLEncoder.encode(pair.getName(), charset)).append('=');
            builder.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), charset));
        }
        return builder.toString();
    }

    /**
     * Reads the stream to its end; the caller closes it.
     */
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        // read returns -1 only at end of stream and may fill less than the buffer, so only count
        // bytes are copied on each pass.
        while ((count = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    /**
     * Uses the app context kept by Config; false before init, when there is nothing to ask.
     */
    public static boolean isNetworkAvailable() {
        Context context = Config.getInstance().getAppContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both give false.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
