/*
 * Base presenter for screens that host a WebViewEx page. onCreate inflates the subclass's layout,
 * finds the web view by id, registers it with a Config and this object as listener, and sets the
 * cache, multi-window and mixed-content options. Page events reach the WebViewExListener methods;
 * most are empty hooks. Pay results and redirect types are mapped onto overridable methods for
 * subclasses. onCreate must run before any navigation callback, since it fills jumpPrefixes and
 * webView, and onDetach tears the view down.
 */
package com.netease.mpay.widget.webview;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.AuthCompatUtils;
import com.netease.mpay.BasePresenter;
import com.netease.mpay.GlobalState;
import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.login.ImageSaveTask;
import com.netease.mpay.server.request.BindAuthRequest;
import com.netease.mpay.widget.Alerter;
import com.netease.mpay.widget.ClipboardUtils;
import com.netease.mpay.widget.UiUtils;
import com.netease.mpay.widget.network.TimeSync;
import com.netease.mpay.widget.network.WebRequest;
import com.netease.mpay.widget.webview.js.Config;
import com.netease.mpay.widget.webview.js.WebViewEx;
import com.netease.mpay.widget.webview.js.WebViewExListener;

import java.io.File;
import java.util.ArrayList;

public abstract class WebViewBase<T extends GameIntent> extends BasePresenter<T> implements WebViewExListener {
    /**
     * Resource ids supplied by the subclass constructor and read only in onCreate.
     */
    private int layoutId, webViewId;
    protected WebViewEx webView;
    /**
     * URL prefixes that shouldOverrideUrlLoading sends to UiUtils.openUrl instead of loading in
     * the page; set in onCreate, so navigation callbacks depend on it having run.
     */
    private ArrayList<String> jumpPrefixes;

    public WebViewBase(FragmentActivity activity, @LayoutRes int layoutId, @IdRes int webViewId) {
        super(activity);
        this.layoutId = layoutId;
        this.webViewId = webViewId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.clearFullScreenFlag(activity);

        AccountManager accountManager = new AccountManager(activity, request.getGameId());
        jumpPrefixes = accountManager.getConfigStore().load().externalUrlPrefixes;

        // The layout must be set before findViewById, or the web view lookup below finds nothing.
        activity.setContentView(layoutId);

        webView = (WebViewEx) activity.findViewById(webViewId);
        // The Config carries an orientation-based auth flag, a version string, the remember-login
        // flag, a channel of "tv" in offline mode and "games" otherwise, file upload enabled with
        // 1080, and a whitelist read from a second load of the same config store.
        webView.regist(activity, new Config(AuthCompatUtils.isValidAuthType(request.getConfig().mScreenOrientation), "a3.24.1", GlobalState.rememberLogin, GlobalState.offlineMode ? "tv" : "games").enableUploadFile(1080).setWhiteList(new AccountManager(activity, request.getGameId()).getConfigStore().load().webWhiteList), this);

        String appCachePath = new File(activity.getApplicationContext().getCacheDir(), this.getClass().getPackage().getName()).getAbsolutePath();
        // 1024 * 1024 * 16 = 16,777,216 bytes of app cache, kept in a folder under the app cache
        // dir named after this presenter's package.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 16);
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAppCacheEnabled(true);

        // With multiple windows enabled, page requests for a new window arrive at onCreateWindow.
        webView.getSettings().setSupportMultipleWindows(true);

        // setMixedContentMode exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= 21)
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.setDownloadListener(new WebDownloadListener(activity, new WebDownloadListener.Callback() {
            private void goBackIfPossible() {
                // Only steps back when there is history, so a download started from the first page
                // leaves the view as it is.
                if (webView.canGoBack())
                    webView.goBack();
            }

            @Override
            public void onBack() {
                goBackIfPossible();
            }

            @Override
            public void onOpenUrl(String url) {
                UiUtils.openUrl(activity, url);
            }
        }));

        // Where an upgrade can be started, the dialog offers upgrade or cancel; otherwise it only
        // informs with an OK button. Cancel and OK have empty listeners.
        if (WebViewUpgradeHelper.isUpgradeNeeded()) {
            if (WebViewUpgradeHelper.canUpgrade(activity))
                new Alerter(activity)
                        .showMessageDialog(activity.getString(R.string.netease_mpay__webview_need_upgrade), activity.getString(R.string.netease_mpay__upgrade), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WebViewUpgradeHelper.startUpgrade(activity);
                            }
                        }, activity.getString(R.string.netease_mpay__cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }, false);
            else
                new Alerter(activity)
                        .showAlertWithListener(activity.getString(R.string.netease_mpay__webview_need_upgrade), activity.getString(R.string.netease_mpay__ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
        }
    }


    @Override
    public final void alert(String message) {
        getToaster().showAlert(message, activity.getString(R.string.netease_mpay__ok));
    }

    /**
     * Receives the result already remapped by onPayFinished, not the raw bridge value.
     */
    public void onPayResult(int ret) {
    }

    public void onRedirectTypeOne() {
    }

    public void onRedirectTypeThree() {
    }

    public void onRedirectTypeFour() {
    }

    public void onRedirectTypeFive() {
    }

    @Override
    public void changeNavigationTitle(String title) {
        setTitle(title);
    }

    @Override
    public void closeWindow() {
    }

    @Override
    public void applyWindowStyle() {
    }

    @Override
    public void jumpToMobileChangePage() {
    }

    /**
     * Answers a new-window request by giving the transport a fresh WebView that is never added to
     * a layout, then sending the message so the request completes. If obj is missing or is not a
     * transport, the exception is logged and false is returned.
     */
    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        try {
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            WebView tempWebView = new WebView(webView.getContext());
            transport.setWebView(tempWebView);
            resultMsg.sendToTarget();
            return true;
        } catch (NullPointerException | ClassCastException e) {
            Logger.logException(e);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return false;
    }

    @Override
    public void onError(int code) {
    }

    @Override
    public void onMobileBindRelatedAccount(String accountName) {

    }

    @Override
    public void onMobileChanged(String mobileId) {
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap faviconBitmap) {

    }

    @Override
    public final void onPayFinished(int ret) {
        Logger.log("WebViewJs: onPayFinished - " + ret);
        // Remaps 1, 2 and 3 to 0, 1 and 2. For example, a bridge value of 2 calls onPayResult(1).
        // Any other value is dropped.
        switch (ret) {
            case 1:
                onPayResult(0);
                break;
            case 2:
                onPayResult(1);
                break;
            case 3:
                onPayResult(2);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onPayRedirect(int type) {
        // Type 2 closes the window directly instead of going through a hook; unknown types are
        // ignored.
        switch (type) {
            case 1:
                onRedirectTypeOne();
                break;
            case 2:
                closeWindow();
                break;
            case 3:
                onRedirectTypeThree();
                break;
            case 4:
                onRedirectTypeFour();
                break;
            case 5:
                onRedirectTypeFive();
                break;
        }

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }

    @Override
    public final void onQrcodeLogin(String url, String slaveData) {

    }

    @Override
    public final void onReady() {

    }

    @Override
    public void onRealnameVerify(String userName) {

    }


    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        if (TextUtils.equals(webView.getUrl(), "file:///android_asset/netease_mpay/loading.html")
                || TextUtils.isEmpty(title)
                || title.startsWith("http"))
            changeNavigationTitle("");
        else
            changeNavigationTitle(title);
    }

    @Override
    public void onTokenRefresh(String token) {
        // The token is saved only when an account exists for this user type and parsing yields a
        // non-empty value; otherwise stored data stays unchanged.
        String tokenValue = BindAuthRequest.parseToken(token);
        AccountManager.AccountStore accountRepository = new AccountManager(activity, request.getGameId()).getAccountStore();
        AccountInfo accountInfo = accountRepository.getAccount(request.getUserType());
        if (accountInfo != null && !TextUtils.isEmpty(tokenValue)) {
            accountInfo.token = tokenValue;
            accountRepository.saveAccount(accountInfo, request.getUserType(), true);
        }
    }

    @Override
    public final void onUrsMobileLogin(String data) {

    }

    @Override
    public void onUserLogin(String data) {

    }

    @Override
    public final void onUserLogout() {
    }

    @Override
    public void onVerify(String data) {

    }

    @Override
    public void onVerifyFailure(String data) {
    }

    @Override
    public void onVerifyRelatedMobile() {

    }

    @Override
    public void onVerifyRelatedMobile(String mobile) {

    }

    @Override
    public boolean isActionBarShown() {
        closeWindow();
        return true;
    }

    @Override
    public void saveImage(String url) {
        // The URL is passed as the task keyword; the task asks for permission before saving, and
        // each outcome is reported with a toast.
        new ImageSaveTask(activity, request.getGameId(), request.getUserType(), request.getConfig(), new ImageSaveTask.ImageSaveCallback() {
            @Override
            public void onSuccess() {
                toast(activity.getString(R.string.netease_mpay__save_photo_album_done));
            }

            @Override
            public void onFailure() {
                toast(activity.getString(R.string.netease_mpay__save_photo_album_fail));
            }
        }).setKeyword(url).requestPermissionAndSave();
    }

    @Override
    public void saveToClipboard(String content) {
        ClipboardUtils.copyText(activity, content);
        toast(activity.getString(R.string.netease_mpay__save_to_clipboard_done));
    }

    @Override
    public void setBackButton(boolean isVisible) {
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Returning null lets the WebView load the URL itself.
        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // When WebRequest.from returns null, null is returned and the WebView loads normally;
        // otherwise TimeSync decides the response.
        WebRequest webRequest = WebRequest.from(request);
        return webRequest == null ? null : TimeSync.getInstance().intercept(webRequest);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        // A null request or URL becomes an empty string and yields false, so the WebView handles
        // the load itself.
        String url = request != null && request.getUrl() != null ? request.getUrl().toString() : "";
        if (TextUtils.isEmpty(url))
            return false;
        return shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Logger.log("shouldOverrideUrlLoading: " + url);
        if (TextUtils.isEmpty(url))
            return false;
        // The first matching prefix wins and the result of openUrl is returned. A URL matching no
        // prefix returns false and loads inside the page.
        for (String prefix : jumpPrefixes) {
            if (url.startsWith(prefix)) {
                Logger.log("jump to " + prefix);
                return UiUtils.openUrl(activity, url);
            }
        }
        return false;
    }

    @Override
    public final void toast(String message) {
        super.toast(message);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The view is removed from its parent before destroy, and webView is nulled so a second
        // onDetach skips this block.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null && parent instanceof ViewGroup)
                ((ViewGroup) parent).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
}
