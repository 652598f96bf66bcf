/*
 * A singleton that keeps at most one WebView inside a full-screen Dialog. openWebView builds both
 * on the UI thread after closing any earlier pair, and closeWebView dismisses and destroys them.
 * The host activity's pause, resume and configuration changes are passed on to the live WebView.
 */
package com.netease.ntunisdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * One full-screen web page over the game, opened by ntOpenWebView; it follows the activity's
 * pause and resume.
 */
public class WebViewProxy {
    private static WebViewProxy sInstance;
    private Dialog dialog;
    private WebView webView;
    private OnWebViewListener listener;

    public static synchronized WebViewProxy getInstance() {
        if (sInstance == null) {
            sInstance = new WebViewProxy();
        }
        return sInstance;
    }

    public void setWebViewListener(OnWebViewListener listener) {
        this.listener = listener;
    }

    public void openWebView(final Context ctx, final String url) {
        // This needs an Activity for its UI thread, so any other context is ignored.
        if (!(ctx instanceof Activity)) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closing first keeps only one page open and destroys the old WebView instead of
                // leaving it alive.
                closeWebView();
                webView = new WebView(ctx);
                // A WebViewClient makes links load inside this WebView instead of handing them to
                // a browser.
                webView.setWebViewClient(new WebViewClient());
                webView.loadUrl(url);
                dialog = new Dialog(ctx, android.R.style.Theme_NoTitleBar_Fullscreen);
                dialog.setContentView(webView);
                dialog.show();
            }
        });
    }

    public void closeWebView() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onConfigChange(Configuration configuration) {
        if (webView != null) {
            // Only a relayout is requested; the page is not reloaded.
            webView.requestLayout();
        }
    }
}
