/*
 * Holds one Gson with default settings that every caller reuses instead of building its own.
 */
package com.netease.epay.sdk.base.util;

import com.google.gson.Gson;

public class SdkGson {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
