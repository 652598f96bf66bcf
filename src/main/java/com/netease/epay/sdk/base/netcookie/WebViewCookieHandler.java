/*
 * Connects HTTP cookie headers with the Android WebView cookie store. putCookies copies Set-Cookie
 * and Set-Cookie2 response headers into CookieManager, and getCookieHeader builds a Cookie request
 * header from it. The CookieManager is fetched on first use and cached. Below API 21, the legacy
 * CookieSyncManager is created first and syncing is delayed through a main-thread handler; on
 * newer levels the store is flushed after each batch of cookies is saved.
 */
package com.netease.epay.sdk.base.netcookie;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.annotation.Nullable;

import java.net.URI;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WebViewCookieHandler {
    // API 21以下的老版本需要使用CookieSyncManager
    private static final boolean legacyCookies = Build.VERSION.SDK_INT < 21;

    /**
     * Set on first use by getCookieManager and read nowhere else, so the legacy setup in that
     * method always runs before the manager is used.
     */
    @Nullable
    private CookieManager cookieManager;

    private final CookieSyncScheduler syncScheduler = new CookieSyncScheduler();

    /**
     * Used only to create the legacy CookieSyncManager; when null, that step is skipped.
     */
    @Nullable
    private Context context;

    protected WebViewCookieHandler(Context context) {
        this.context = context;
    }

    public class CookieSyncScheduler {
        /**
         * Bound to the main looper, so delayed syncs run on the main thread whichever thread
         * scheduled them.
         */
        private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    syncNow();
                    return true;
                }

                return false;
            }
        });

        private void syncNow() {
            // Removing pending messages first merges any queued delayed syncs into this one.
            handler.removeMessages(1);

            try {
                CookieSyncManager.getInstance().sync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * On legacy levels each call queues another message delayed by 20 seconds; the first one
         * to run removes the rest. Newer levels flush right away instead.
         */
        public void scheduleSync() {
            if (legacyCookies) {
                // 老版本延迟20秒同步
                handler.sendEmptyMessageDelayed(1, 20000L);
            } else {
                getCookieManager().flush();
            }

        }
    }

    /**
     * Creates the legacy sync manager before CookieManager is first obtained; on API 21 and above,
     * or without a context, this does nothing.
     */
    private static void syncCookieSyncManager(Context context) {
        if (legacyCookies && (context != null)) {
            CookieSyncManager.createInstance(context).sync();
        }
    }

    @TargetApi(21)
    private void setCookie2(String url, String cookie) {
        getCookieManager().setCookie(url, cookie, null);
    }

    /**
     * Legacy levels use the two-argument setCookie, and newer levels go through setCookie2 with a
     * null callback. Either way one sync is scheduled per header list, not per cookie.
     */
    private void setCookies(String url, List<String> cookie) {
        boolean legacy = legacyCookies;
        Iterator<String> iterator = cookie.iterator();
        if (legacy) {
            while (iterator.hasNext()) {
                String singleCookie = iterator.next();
                getCookieManager().setCookie(url, singleCookie);
            }
        } else {
            while (iterator.hasNext()) {
                String cookie2 = iterator.next();
                this.setCookie2(url, cookie2);
            }
        }
        syncScheduler.scheduleSync();
    }

    /**
     * Compares header names ignoring case, so "set-cookie" and "SET-COOKIE2" both match.
     */
    private static boolean isSetCookieHeader(String key) {
        return key.equalsIgnoreCase("Set-cookie") || key.equalsIgnoreCase("Set-cookie2");
    }

    private CookieManager getCookieManager() {
        if (cookieManager == null) {
            syncCookieSyncManager(this.context);

            cookieManager = CookieManager.getInstance();
            if (legacyCookies) {
                // On legacy levels, expired cookies are removed once, when the manager is first
                // cached.
                cookieManager.removeExpiredCookie();
            }
        }
        return cookieManager;
    }

    /**
     * The header argument is not read; the result depends only on the URI's string form. A null or
     * empty stored cookie gives an empty map; otherwise the map has one Cookie entry holding the
     * whole stored string.
     */
    public Map<String, List<String>> getCookieHeader(URI uri, Map<String, List<String>> header)
            {
        String url = uri.toString();
        String cookie = getCookieManager().getCookie(url);
        return TextUtils.isEmpty(cookie) ? Collections.<String, List<String>>emptyMap() : Collections.singletonMap("Cookie", Collections.singletonList(cookie));
    }

    public void putCookies(URI uri, Map<String, List<String>> header) {
        String url = uri.toString();
        Iterator<Map.Entry<String, List<String>>> it = header.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<String, List<String>> entry = it.next();
            String key = entry.getKey();
            // Null keys are skipped before the name check, which would throw on them.
            if (key != null && isSetCookieHeader(key)) {
                setCookies(url, entry.getValue());
            }
        }

    }
}
