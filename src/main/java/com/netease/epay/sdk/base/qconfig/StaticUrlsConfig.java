/*
 * Holds a JSON object of URLs and answers lookups by key, falling back to the caller's default.
 */
package com.netease.epay.sdk.base.qconfig;

import android.webkit.URLUtil;

import org.json.JSONObject;

public class StaticUrlsConfig implements IConfigFromJson {

    private JSONObject configJson;

    @Override
    public IConfigFromJson json(JSONObject json) {
        configJson = json;
        return this;
    }

    /**
     * Only an http or https value overrides the default. A missing key yields an empty string from
     * optString, which fails both checks.
     */
    public String queryUrl(String key, String defaultValue) {
        String payTypeUrl = defaultValue;
        if (configJson != null) {
            String remoteUrl = configJson.optString(key);
            if (URLUtil.isHttpUrl(remoteUrl) || URLUtil.isHttpsUrl(remoteUrl)) {
                payTypeUrl = remoteUrl;
            }
        }
        return payTypeUrl;
    }
}
