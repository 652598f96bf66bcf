/*
 * Fetches IP information with one asynchronous GET and hands the response body text, or null, to
 * the subclass's onIpInfo.
 */
package com.netease.epay.sdk.datac;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class IpInfoFetcher {
    /**
     * Set only when a successful response body is read; otherwise the callback reports the value
     * it already held.
     */
    String ipInfo = null;

    public abstract void onIpInfo(String info);

    private Callback callback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            onIpInfo(ipInfo);
        }

        @Override
        public void onResponse(Call call, Response response) {
            try {
                if (response.isSuccessful()) {
                    ipInfo = response.body().string();

                    System.out.println(ipInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // onIpInfo runs even when the status failed or reading threw, so callers always get
            // exactly one callback.
            onIpInfo(ipInfo);
        }
    };

    public final void fetch(OkHttpClient client) {

        // The URL comes from the system property epay.ipinfo_url, with a built-in default; the
        // call is enqueued, so onIpInfo runs on OkHttp's callback thread.
        client.newCall(new Request.Builder().url(System.getProperty("epay.ipinfo_url", "https://ipinfo.example/info.js")).build()).enqueue(callback);
    }
}
