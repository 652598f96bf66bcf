/*
 * Declares the callbacks a WebViewEx host must implement, in two groups: page and window events
 * whose signatures match the platform WebViewClient and WebChromeClient methods, and calls the
 * page's script makes through the bridge. The first group gets the WebView and request objects.
 * The bridge group gets only plain values such as strings, ints and flags. Several events come as
 * overload pairs, one taking a WebResourceRequest and one a bare url string, and an implementer
 * has to handle both forms.
 */
package com.netease.mpay.widget.webview.js;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * What a WebViewEx page reports: the WebView's own page and window events, and the calls the page
 * makes through the script bridge (see WebViewEx.Bridge).
 */
public interface WebViewExListener {
    // page and window events
    boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request);

    /**
     * String form of the request-based overload above; give both the same answer for the same url
     * so behaviour does not depend on which form arrives.
     */
    boolean shouldOverrideUrlLoading(WebView webView, String url);

    WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);

    /**
     * String form of the interception overload above; it returns a WebResourceResponse just as the
     * request form does.
     */
    WebResourceResponse shouldInterceptRequest(WebView view, String url);

    void onPageStarted(WebView webView, String url, Bitmap faviconBitmap);

    void onPageFinished(WebView webView, String url);

    void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

    void onProgressChanged(WebView view, int newProgress);

    void onReceivedTitle(WebView webView, String title);

    /**
     * The Message is passed through untouched, so the implementer decides what is done with it.
     */
    boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg);

    // script bridge calls
    void alert(String message);

    void toast(String message);

    void changeNavigationTitle(String title);

    void setBackButton(boolean isVisible);

    void closeWindow();

    void onReady();

    void onError(int code);

    void onPayFinished(int ret);

    void onPayRedirect(int type);

    void onVerify(String data);

    void onVerifyFailure(String data);

    void onRealnameVerify(String data);

    void onVerifyRelatedMobile();

    /**
     * Overload of the no-argument form above that also carries the page's data string.
     */
    void onVerifyRelatedMobile(String data);

    void onMobileBindRelatedAccount(String accountName);

    void onMobileChanged(String mobileId);

    void jumpToMobileChangePage();

    void onTokenRefresh(String token);

    void onUserLogin(String data);

    void onUserLogout();

    void onUrsMobileLogin(String data);

    void onQrcodeLogin(String url, String slaveData);

    void saveImage(String url);

    void saveToClipboard(String content);
}
