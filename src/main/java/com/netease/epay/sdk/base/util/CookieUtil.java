/*
 * Reads and writes cookies in the WebView CookieManager for the SDK host built from BuildConfig.
 * Every failure is logged and swallowed, giving null or no change.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.netease.epay.sdk.base.BuildConfig;

/**
 * 读写WebView中钱包域名下的cookie
 */
public class CookieUtil {
    private static final String COOKIE_URL = "https://" + BuildConfig.HOST_URL;

    // 读取宿主已种下的NTES_SESS
    public static String readNTESCookie(Context context) {
        try {
            String cookies = CookieManager.getInstance().getCookie(COOKIE_URL);
            if (TextUtils.isEmpty(cookies)) {
                return null;
            }
            // The cookie string is "k=v; k2=v2". It is split on ";" and then on the first "="
            // only, so a value containing "=" stays whole, e.g. "a=1; X=p=q" gives "p=q" for X;
            // the first match wins.
            for (String item : cookies.split(";")) {
                String[] kv = item.trim().split("=", 2);
                if (kv.length == 2 && "NTES_SESS".equals(kv[0])) {
                    return kv[1];
                }
            }
        } catch (Exception e) {
            LogUtil.e("read cookie error", e);
        }
        return null;
    }

    // url为空时用钱包域名，domain为空时不指定
    public static void setCookie(String url, String domain, String name, String value) {
        try {
            // Example: name "k", value "v", domain "d" gives "k=v; domain=d"; an empty domain adds
            // nothing.
            String cookie = name + "=" + value + (TextUtils.isEmpty(domain) ? "" : "; domain=" + domain);
            CookieManager.getInstance().setCookie(TextUtils.isEmpty(url) ? COOKIE_URL : url, cookie);
        } catch (Exception e) {
            LogUtil.e("set cookie error", e);
        }
    }
}
