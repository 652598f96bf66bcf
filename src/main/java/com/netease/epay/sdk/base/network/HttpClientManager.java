/*
 * Lazily creates one OkHttpClient shared by all SDK requests, with a 15-second connect timeout and
 * 30-second read and write timeouts.
 */
package com.netease.epay.sdk.base.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * SDK共用的OkHttpClient
 */
public class HttpClientManager {
    private static OkHttpClient client;

    /**
     * Synchronized so concurrent first calls cannot build two clients; every later call returns
     * the same instance.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
