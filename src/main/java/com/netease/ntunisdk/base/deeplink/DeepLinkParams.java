/*
 * A synchronized static map of the latest link's query parameters; setUri replaces the whole set,
 * and getParams hands out a copy.
 */
package com.netease.ntunisdk.base.deeplink;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Query parameters of the deep link that started the app; SdkBase copies them into its props.
 */
public class DeepLinkParams {
    private static final Map<String, String> params = new HashMap<String, String>();

    public static synchronized void setUri(Uri uri) {
        // The map is cleared first so that a null link, or one without parameters, leaves nothing
        // from an earlier link.
        params.clear();
        if (uri == null) {
            return;
        }
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            if (value != null) {
                params.put(name, value);
            }
        }
    }

    public static synchronized Map<String, String> getParams() {
        // This returns a copy, so callers can iterate or change it while setUri runs.
        return new HashMap<String, String>(params);
    }
}
