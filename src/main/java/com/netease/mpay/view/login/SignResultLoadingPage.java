/*
 * Loading page shown while sign or pay results are queried. A transparent WebView plays a bundled
 * HTML asset, and a text line says which query is running. bindContent sets up both views and
 * leaves the text as the layout has it. showQueryState changes only that text. release runs the
 * base release, then detaches and destroys the WebView.
 */
package com.netease.mpay.view.login;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.netease.mpay.R;

public class SignResultLoadingPage extends BaseLoginPage<Void, LoginPageCallback> {
    public enum SignQueryState {
        QUERY_SIGN_ONLY,
        QUERY_SIGN_THEN_PAY,
        QUERY_PAY_ONLY,
        QUERY_PAY_AFTER_SIGN
    }

    private WebView webView;
    private TextView descriptionView;

    public SignResultLoadingPage(Activity activity, LoginPageCallback listener) {
        super(activity, null, listener, R.layout.netease_mpay__sign_result_loading);
    }

    @Override
    void bindContent() {
        setBarsVisible(false);

        webView = (WebView) activity.findViewById(R.id.netease_mpay__loading_animation);
        // These calls remove JavaScript interfaces that some older WebView versions register by
        // default, so the bundled page cannot reach them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // The transparent background lets the animation sit over the page's own background.
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = webView.getSettings();
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(false);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("file:///android_asset/netease_mpay/processing.html");

        descriptionView = (TextView) activity.findViewById(R.id.netease_mpay__loading_description);
    }

    /**
     * Does nothing before bindContent has found the description view, or when the state is null.
     */
    public void showQueryState(SignQueryState queryState) {
        if (null == descriptionView || null == queryState) {
            return;
        }

        switch (queryState) {
            case QUERY_SIGN_ONLY:
            // Both sign-first states show the same sign-result text.
            case QUERY_SIGN_THEN_PAY:
                descriptionView.setText(R.string.netease_mpay__query_sign_result_processing);
                break;
            case QUERY_PAY_ONLY:
                descriptionView.setText(R.string.netease_mpay__query_pay_result_only_processing);
                break;
            case QUERY_PAY_AFTER_SIGN:
                descriptionView.setText(R.string.netease_mpay__query_pay_result_after_sign_processing);
                break;
            default:
                break;
        }
    }

    @Override
    public void release() {
        super.release();
        if (null != webView) {
            ViewParent parent = webView.getParent();
            if (null != parent && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
