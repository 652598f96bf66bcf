/*
 * Talks to the push server over HTTP. post sends a JSON body to the base URL plus a path, blocks
 * until the answer arrives and returns it as JSON. SendRequest runs post("/report") on a new
 * thread and only logs the outcome. PushManager calls post directly from its own threads. The base
 * URL is read from a system property on each call.
 */
package com.netease.pushclient;

import android.content.Context;

import com.netease.push.utils.PushLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Talks to the push server: device registration and the receive/click reports of the channel
 * receivers. The server's base URL can be set with the system property "ngpush.base_url".
 */
public class UploadUtil {
    private static final String TAG = "NGPush_UploadUtil";
    private static final String BASE_URL = "https://push.example/ngpush";

    static String baseUrl() {
        return System.getProperty("ngpush.base_url", BASE_URL);
    }

    public static void SendRequest(JSONObject json) {
        // The context-less overload passes null as the context.
        SendRequest(json, null);
    }

    /**
     * Posts a report on a worker thread; the outcome is only logged.
     */
    public static void SendRequest(final JSONObject json, Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    post("/report", json);
                } catch (Exception e) {
                    PushLog.e(TAG, "report failed: " + e);
                }
            }
        }.start();
    }

    /**
     * Posts the JSON body to the push server and returns its JSON answer; blocks.
     */
    static JSONObject post(String path, JSONObject json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
        // 10-second connect and read timeouts make a stalled server end the calling thread with an
        // exception instead of hanging.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // Closing the output stream completes the request body before getResponseCode sends it and
        // waits for the answer.
        try (OutputStream out = conn.getOutputStream()) {
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        }
        int code = conn.getResponseCode();
        // HttpURLConnection's getInputStream throws for status 400 and above, so the error stream
        // is used there, and it may be null.
        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
        }
        PushLog.d(TAG, path + " -> " + code);
        // Any status other than 200, including other 2xx codes such as 204, throws after the body
        // has been read and logged.
        if (code != 200) {
            throw new Exception("push server answered " + code);
        }
        // A body that is not a JSON object throws JSONException to the caller.
        return new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
    }
}
