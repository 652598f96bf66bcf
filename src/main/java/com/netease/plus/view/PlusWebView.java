/*
 * A WebView that swaps its context on API 21 and 22 before construction and applies one fixed set
 * of web settings from every constructor.
 */
package com.netease.plus.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class PlusWebView extends WebView {
    public PlusWebView(Context context) {
        super(adjustContext(context));
        configureSettings();
    }

    public PlusWebView(Context context, AttributeSet attrs) {
        super(adjustContext(context), attrs);
        configureSettings();
    }

    public PlusWebView(Context context, AttributeSet attrs, int defStyle) {
        super(adjustContext(context), attrs, defStyle);
        configureSettings();
    }

    /**
     * On API 21 and 22 only, the context is replaced by one made from an empty Configuration;
     * other versions use the given context unchanged.
     */
    private static Context adjustContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Configuration configuration = new Configuration();
            return context.createConfigurationContext(configuration);
        }
        return context;
    }

    /**
     * Public and run by each constructor; each further call appends the user-agent suffix again,
     * because it reads the current string first.
     */
    public void configureSettings() {
        WebSettings webSettings = getSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some insecure content; the setting exists
            // only from API 21.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Overview mode with a wide viewport fits the page to the view width, and a text zoom
        // fixed at 100 keeps the system font scale from resizing page text.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setTextZoom(100);
        webSettings.setAppCacheMaxSize(20 * 1024 * 1024);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setSavePassword(false);

        String userAgent = webSettings.getUserAgentString();
        webSettings.setUserAgentString(userAgent + " PlusApp/3.1.1-android");

        // images
        webSettings.setLoadsImagesAutomatically(true);

        // geoLocation
        webSettings.setGeolocationEnabled(true);

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }
}
