/*
 * Collects the settings WebViewEx reads when it registers; the fields are package-private and read
 * directly, and the setters chain. userAgent builds the suffix added to the WebView's own user
 * agent. uploadMaxSize switches the file chooser on, and whiteList limits which page hosts the
 * bridge answers.
 */
package com.netease.mpay.widget.webview.js;

import java.util.ArrayList;

/**
 * How a WebViewEx page is set up: what its user agent tells the page (orientation, SDK version,
 * app mode and type), whether it may upload images, and which hosts may use the script bridge.
 */
public class Config {
    final boolean landscape;
    final String sdkVersion;
    final boolean rememberLogin;
    final String appType;
    // longest side of an uploaded image in pixels; 0 = uploads off
    int uploadMaxSize = 0;
    // hosts whose pages may call the bridge; empty = any host
    ArrayList<String> whiteList = new ArrayList<String>();

    public Config(boolean landscape, String sdkVersion, boolean rememberLogin, String appType) {
        this.landscape = landscape;
        this.sdkVersion = sdkVersion;
        this.rememberLogin = rememberLogin;
        this.appType = appType;
    }

    public Config enableUploadFile(int maxSize) {
        uploadMaxSize = maxSize;
        return this;
    }

    public Config setWhiteList(ArrayList<String> hosts) {
        // Null becomes an empty list, which WebViewEx treats as allowing every host.
        whiteList = hosts != null ? hosts : new ArrayList<String>();
        return this;
    }

    /** Appended to the WebView's user agent, e.g. "mpay/a3.24.1 (landscape; games; app_mode=0)". */
    String userAgent() {
        // rememberLogin true becomes app_mode=1, and false becomes app_mode=0.
        return "mpay/" + sdkVersion + " (" + (landscape ? "landscape" : "portrait") + "; " + appType
                + "; app_mode=" + (rememberLogin ? 1 : 0) + ")";
    }
}
