/*
 * Offers sign-in through a WebView page. onCreate loads channel config -18, draws a background for
 * the current orientation behind the page and loads the configured login URL with a Device-Id
 * header. When the page navigates to the configured redirect URL carrying an ST query parameter,
 * the token is sent through PhoneLogin and the login result is handed back through the AuthIntent.
 * Back presses walk the web history before the screen closes with a retry result, and a progress
 * bar follows page loading.
 */
package com.netease.mpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.ResultLoginData;
import com.netease.mpay.intent.ResultRetry;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.PhoneLogin;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.response.AccountConfig;
import com.netease.mpay.server.response.ChannelDetail;
import com.netease.mpay.server.response.LoginResponse3;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.ContextUtils;
import com.netease.mpay.widget.MessageDialog;
import com.netease.mpay.widget.ReportFormatter;
import com.netease.mpay.widget.StringUtils;
import com.netease.mpay.widget.webview.WebViewBase;

import java.util.HashMap;
import java.util.Map;

public class BattleNetWebActivity extends WebViewBase {

    /**
     * Supplies loginUrl, loaded once in onCreate, and redirectUrl, which is checked on every
     * navigation the page attempts.
     */
    private ChannelDetail config;
    /**
     * Assigned before loadUrl is called, so progress callbacks for the first load can use it.
     */
    private ProgressBar progressBar;

    public BattleNetWebActivity(FragmentActivity activity) {
        super(activity, R.layout.netease_mpay__login_battle_net, R.id.netease_mpay__login_web_page);
    }

    protected AuthIntent createParams(Intent intent) {
        return new AuthIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = AccountConfig.load(activity, ((AuthIntent) request).getGameId()).getConfig(-18);
        // Any failure in the background setup, including a bitmap decode error, is only logged,
        // and the page still loads.
        try {
            webView.setBackgroundColor(Color.TRANSPARENT);
            Resources resources = activity.getResources();
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The decode width is the screen width minus this panel dimension: a 1080-pixel-wide
            // screen with a 144-pixel dimension decodes the bitmap for 936 pixels by the full
            // screen height.
            int widthDiff = resources.getDimensionPixelSize(R.dimen.netease_mpay__action_bar_panel_height_48);
            int bgRes;
            // The landscape image is used when AuthCompatUtils.isValidAuthType accepts the
            // configured screen orientation, and the portrait image otherwise.
            if (AuthCompatUtils.isValidAuthType(((AuthIntent) request).getConfig().mScreenOrientation)) {
                bgRes = R.drawable.netease_mpay__img_src_bg_battle_net_landscape;
            } else {
                bgRes = R.drawable.netease_mpay__img_src_bg_battle_net_portrait;
            }
            Bitmap bg = ReportFormatter.decodeBitmap(resources, bgRes,
                    metrics.widthPixels - widthDiff, metrics.heightPixels, true);
            // setBackground exists only from API 16, so older versions fall back to the deprecated
            // setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                webView.setBackground(new BitmapDrawable(resources, bg));
            } else {
                webView.setBackgroundDrawable(new BitmapDrawable(resources, bg));
            }
        } catch (Throwable e) {
            Logger.logError(e);
        }
        progressBar = activity.findViewById(R.id.netease_mpay__progress);
        // The device id travels as a header on this first load; headers passed to WebView.loadUrl
        // are not added to later navigations.
        Map<String, String> loadExtraHeaders = new HashMap<>();
        loadExtraHeaders.put("Device-Id", ContextUtils.getDeviceId(activity));
        webView.loadUrl(config.loginUrl, loadExtraHeaders);
        AnalyticsTracker.logAppResult(activity, AnalyticsTracker.PageCodes.pageCodeMinus18);
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return createParams(intent);
    }

    /**
     * Works like the login request in the SDK flow but without a remark. An empty failure message
     * ends with a retry result, and otherwise a dialog offers Retry, which resubmits the same
     * token, or Return, which ends with a retry result.
     */
    private void submitSessionToken(final String sessionToken) {
        new PhoneLogin(activity, ((AuthIntent) request).getGameId(), ((AuthIntent) request).getUserType(),
                ((AuthIntent) request).toAccountInfo(), sessionToken, new BaseLoginTask.LoginCallback() {
            @Override
            public void onFailure(final RequestCallback.ErrorCode2 code, String message) {
                if (TextUtils.isEmpty(message)) {
                    ((AuthIntent) request).handleResult(activity, new ResultRetry());
                } else {
                    new MessageDialog(activity).show(message, activity.getString(R.string.netease_mpay__retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            submitSessionToken(sessionToken);
                        }
                    }, activity.getString(R.string.netease_mpay__return), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ((AuthIntent) request).handleResult(activity, new ResultRetry());
                        }
                    }, false);
                }
            }

            @Override
            public void onSuccess(String clientData, LoginResponse3 response) {
                ((AuthIntent) request).handleResult(activity, new ResultLoginData(clientData, response));
            }
        }).execute();
    }

    /**
     * Closing the page counts as a cancel under pageCodeMinus18 and ends with a retry result.
     */
    @Override
    public void closeWindow() {
        new ResultRetry().finishActivity(activity);
        AnalyticsTracker.logThirdAppResult(activity, AnalyticsTracker.PageCodes.pageCodeMinus18, "cancel");
    }

    /**
     * Always consumes the back press: it steps back through web history while any exists and
     * closes the window only from the first page.
     */
    @Override
    public boolean isBackEnabled() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            closeWindow();
        }
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar hides. Any lower value shows it again and updates it, so a later page
        // load brings the bar back.
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The login redirect carries the session token in its "ST" query parameter.
        if (!TextUtils.isEmpty(url) && StringUtils.matchesUrl(config.redirectUrl, url)) {
            // Uri.getQueryParameter throws UnsupportedOperationException for opaque URIs. A caught
            // error is logged, and the URL falls through to the base handling.
            try {
                Uri parsedUri = Uri.parse(url);
                // Query parameter names are case-sensitive: a matching URL ending in ST=abc
                // submits "abc", but one ending in st=abc yields null and loads normally.
                String sessionToken = parsedUri.getQueryParameter("ST");
                if (!TextUtils.isEmpty(sessionToken)) {
                    submitSessionToken(sessionToken);
                    AnalyticsTracker.logThirdAppResult(activity, AnalyticsTracker.PageCodes.pageCodeMinus18, "success");
                    // Returning true keeps the WebView from loading the redirect itself. A
                    // matching URL without a token falls through to super.
                    return true;
                }
            } catch (NullPointerException | UnsupportedOperationException e) {
                Logger.logError(e);
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
