/*
 * Posts JSON payloads to the collector through one shared OkHttp client that gzips requests, does
 * not retry on connection failure and gives up connecting after 10 seconds. Uploads are skipped,
 * logged and treated as successful when the configured package name starts with the ignore prefix.
 */
package com.netease.epay.sdk.datac.soldier;

import com.netease.epay.sdk.base.okhttp.GzipRequestInterceptor;
import com.netease.epay.sdk.datac.UploadConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import lib.shared.common.util.core.LogUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SentryUploader {

    private static OkHttpClient client;
    private static String url = "https://collector.example/sentry/passive";

    static {
        if (client == null) {
            synchronized (SentryUploader.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .retryOnConnectionFailure(false)
                            .addInterceptor(new GzipRequestInterceptor()) //gzip请求
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        // The override is read once at class load, so setting UploadConfig.uploadUrl after
        // SentryUploader is first used does not change later uploads.
        if (UploadConfig.uploadUrl != null && UploadConfig.uploadUrl.startsWith("http")) {
            url = UploadConfig.uploadUrl;
        }

    }

    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * With wait true, this returns whether the response was 2xx and false on an I/O error; with
     * wait false, it enqueues the call and returns true at once.
     */
    public static boolean upload(String payload, boolean wait) {

        if (UploadConfig.packageName != null && UploadConfig.packageName.startsWith(UploadConfig.ignorePrefix)) {
            LogUtil.debug("Soldier upload:" + payload);
            return true;
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), payload);

        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        Call c = client.newCall(request);
        if (wait) {// 同步发起请求
            try {
                Response response = c.execute();
                if (response != null) {
                    boolean ok = response.isSuccessful();
                    // The response is closed before returning, to free the connection.
                    response.close();
                    if (ok) {
                        return true;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }
        c.enqueue(callback);// 异步发起请求
        return true;
    }

    /**
     * Async results are dropped, and responses are closed so their connections are released.
     */
    private static final Callback callback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response) {
            response.close();
        }
    };
}
