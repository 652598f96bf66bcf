/*
 * A lazily created singleton that holds a map of module switches; start hands that map straight to
 * the callback on the calling thread, with no parsing or network step.
 */
package com.netease.ntunisdk.base;

import java.util.HashMap;

/**
 * Switches for optional modules (e.g. "ngdevice"). No remote switch file is read, so the map is
 * empty and every module keeps its default.
 */
public class SDKSwitcher {
    private static SDKSwitcher sInstance;
    private final HashMap<String, Boolean> switcherMap = new HashMap<String, Boolean>();

    public interface ParseDoneCallback {
        void onResult(HashMap<String, Boolean> result);
    }

    public static synchronized SDKSwitcher getInstance() {
        if (sInstance == null) {
            sInstance = new SDKSwitcher();
        }
        return sInstance;
    }

    public void start(ParseDoneCallback callback) {
        if (callback != null) {
            callback.onResult(switcherMap);
        }
    }

    /**
     * This returns the live map, not a copy, so a caller's changes are seen by later start calls.
     */
    public HashMap<String, Boolean> getSDKSwitcherMap() {
        return switcherMap;
    }
}
