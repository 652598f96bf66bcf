/*
 * A lazily created singleton that stores a context, a result listener and the last extendFunc
 * argument, and logs each extendFunc call; nothing here sends a result to the listener.
 */
package com.netease.ntunisdk.base;

import android.content.Context;

/**
 * Holder for the network probe ("pharos") calls of the base package; the probe itself is a
 * separate SDK, so calls are only recorded here.
 */
public class SDKPharos {
    private static SDKPharos sInstance;
    private Context context;
    private PharosListener listener;
    private String lastParams;

    public interface PharosListener {
        void onResult(String result);
    }

    public static synchronized SDKPharos getInstance() {
        if (sInstance == null) {
            sInstance = new SDKPharos();
        }
        return sInstance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setPharosListener(PharosListener listener) {
        this.listener = listener;
    }

    /**
     * Each call replaces the stored parameters, so only the latest JSON string is kept.
     */
    public void extendFunc(String json) {
        lastParams = json;
        UniSdkUtils.d("UniSDK Pharos", "extendFunc:" + json);
    }
}
