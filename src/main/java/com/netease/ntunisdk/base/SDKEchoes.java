/*
 * A lazily created singleton whose one call, ntOpenEchoes, only logs a warning that the module is
 * absent, so nothing opens.
 */
package com.netease.ntunisdk.base;

/**
 * Entry of the feedback ("echoes") module, which is a separate SDK not in this app.
 */
public class SDKEchoes {
    private static SDKEchoes sInstance;

    public static synchronized SDKEchoes getInstance() {
        if (sInstance == null) {
            sInstance = new SDKEchoes();
        }
        return sInstance;
    }

    public void ntOpenEchoes() {
        UniSdkUtils.w("UniSDK Echoes", "echoes module not present");
    }
}
