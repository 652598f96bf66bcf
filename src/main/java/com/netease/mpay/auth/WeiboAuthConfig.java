/*
 * Splits a config value at its first comma into an app key and a redirect URL, trimming both
 * parts.
 */
package com.netease.mpay.auth;

import android.text.TextUtils;

/**
 * The Weibo app's client config, from the manifest's MPAY_OAUTH_CLIENT_3 value "appKey" or
 * "appKey,redirectUrl" (the Weibo default redirect page when none is given).
 */
public class WeiboAuthConfig {
    public static final String DEFAULT_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public final String appKey;
    public final String redirectUrl;

    public WeiboAuthConfig(String value) {
        // For example, "key" and "key," both give appKey "key" with the default URL, while "key,
        // url " gives "key" and "url". Anything after the first comma, including further commas,
        // becomes the URL.
        int comma = value.indexOf(',');
        appKey = comma < 0 ? value.trim() : value.substring(0, comma).trim();
        String url = comma < 0 ? "" : value.substring(comma + 1).trim();
        redirectUrl = TextUtils.isEmpty(url) ? DEFAULT_REDIRECT_URL : url;
    }
}
