/*
 * Fetches text with HTTP GET, either blocking the caller or on a new thread per call with the text
 * handed to a WgetDoneCallback. Every request passes through routeUrl first, so one system
 * property can redirect all of them. All paths share get, which returns "" for non-200 replies and
 * for exceptions. Callers therefore see a failure only as an empty body.
 */
package com.netease.ntunisdk.base.utils;

import com.netease.ntunisdk.base.UniSdkUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain GET requests for config and feature files.
 */
public class NetUtil {
    private static final String TAG = "UniSDK NetUtil";
    private static final int TIMEOUT = 15 * 1000;

    /**
     * When the system property "unisdk.base_url" is set (e.g. to a local test server), the scheme
     * and host of every UniSDK request are replaced by it; the path and query stay.
     */
    public static String routeUrl(String url) {
        String base = System.getProperty("unisdk.base_url");
        if (base == null || base.length() == 0 || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        int path = url.indexOf('/', start + 3);
        int query = url.indexOf('?', start + 3);
        if (path < 0 || (query >= 0 && query < path)) {
            path = query;
        }
        // With neither '/' nor '?' after the host, rest is empty and the base alone is returned.
        String rest = path < 0 ? "" : url.substring(path);
        if (rest.startsWith("?")) {
            rest = "/" + rest;
        }
        return base + rest;
    }

    /**
     * One GET; the body, or "" on any failure.
     */
    public static String doGetOnce(String url) {
        return get(url, false);
    }

    public static void wget(final String url, final WgetDoneCallback callback) {
        fetch(url, false, callback);
    }

    // 保留换行，供md5与配置文件使用
    public static void wgetIncludeNewLine(final String url, final WgetDoneCallback callback) {
        fetch(url, true, callback);
    }

    private static void fetch(final String url, final boolean newLine, final WgetDoneCallback callback) {
        // Each call starts its own thread, and the callback runs on that worker thread, not the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = get(url, newLine);
                if (callback != null) {
                    callback.ProcessResult(result);
                }
            }
        }).start();
    }

    private static String get(String url, boolean newLine) {
        HttpURLConnection conn = null;
        StringBuilder sb = new StringBuilder();
        try {
            // Only the connection uses the routed URL; both log lines below print the URL as
            // given.
            conn = (HttpURLConnection) new URL(routeUrl(url)).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("GET");
            // Any status but 200, even 204, counts as a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                UniSdkUtils.d(TAG, "wget " + url + " code:" + conn.getResponseCode());
                return "";
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                // readLine drops line endings, so without newLine the body "a\nb" comes back as
                // "ab". With newLine every line, including the last, ends in "\n".
                if (newLine) {
                    sb.append("\n");
                }
            }
            reader.close();
        } catch (Exception e) {
            UniSdkUtils.d(TAG, "wget " + url + " exception:" + e.getMessage());
            return "";
        } finally {
            // Runs on the early returns too, so every path releases the connection.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return sb.toString();
    }
}
