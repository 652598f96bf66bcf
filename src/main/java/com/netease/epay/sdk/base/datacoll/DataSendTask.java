/*
 * Base AsyncTask for uploading data points. encodePoints turns a batch into a JSON array of each
 * point's toJson() output and Base64-encodes it, and sendPayload posts that text to the tracking
 * URL with a hashed appKey header. Subclasses call both from doInBackground. The OkHttp client and
 * appKey are static and shared by all tasks, and appKey must be set by DataCollect.init before
 * sending.
 */
package com.netease.epay.sdk.base.datacoll;

import android.os.AsyncTask;

import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.brick.shareid.crypto.Base64Codec;
import com.netease.epay.sdk.datac.AppKeyHasher;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;

/**
 * 发送数据点
 */
public abstract class DataSendTask<T> extends AsyncTask<T, Integer, String> {

    private static OkHttpClient httpClient;
    /**
     * The endpoint can be replaced through the epay.analytics_url system property.
     */
    private static final String URL_POST_TRACK = System.getProperty("epay.analytics_url", "https://analytics.example/track/s/");
    private static final MediaType mediaType = MediaType.parse("text/plain; charset=UTF-8");
    protected static String appKey;
    /**
     * Counts attempts across calls; the loop in sendPayload runs while it is 0 or 1.
     */
    private int retryCount = 0;

    DataSendTask() {
        // Built by the first task and reused by every later task.
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .writeTimeout(12, TimeUnit.SECONDS)
                    .connectTimeout(8, TimeUnit.SECONDS)
                    .readTimeout(8, TimeUnit.SECONDS)
                    .build();

        }
    }

    protected final boolean sendPayload(String payLoad) {
        Request.Builder requestBuilder = new Request.Builder()
                .addHeader("X-SHA1-APPKEY", AppKeyHasher.sha1(appKey));
        requestBuilder.addHeader("X-CLIENT-IP", "127.0.0.1");
        requestBuilder.url(URL_POST_TRACK)
                .post(RequestBody.create(mediaType, payLoad));
        boolean successful = false;
        // Makes at most two attempts. After a network error or a non-2xx reply the loop tries once
        // more, and it returns true as soon as one attempt succeeds.
        for (; retryCount <= 1; retryCount++) {
            Response httpResponse = null;
            try {
                httpResponse = httpClient.newCall(requestBuilder.build()).execute();
                if (httpResponse != null) {
                    LogUtil.debug("DataSendTask:code" + httpResponse.code() + "msg" + httpResponse.message());
                    successful = httpResponse.isSuccessful();
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.debug("DataSendTask:Exception:" + e.getMessage());
            } finally {
                // Closing the response releases its connection back to the client.
                if (httpResponse != null)
                    httpResponse.close();
            }
            if (successful) return true;
        }
        return false;
    }

    /**
     * A null or empty array still encodes "[]", so the result is never empty and the subclasses'
     * isEmpty checks do not skip it.
     */
    protected static String encodePoints(DataPoint[] points) {
        JSONArray jsonArray = new JSONArray();
        if (points != null && points.length > 0) {
            for (DataPoint dp : points) {
                jsonArray.put(dp.toJson());
            }
        }
        return Base64Codec.encode(jsonArray.toString().getBytes());
    }


}
