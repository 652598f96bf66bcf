/*
 * Shows one web page in a WebView inside a Dagger fragment and exposes a JavaScript bridge to it.
 * Bridge calls go through a dynamic proxy that drops them unless bridgeAllowed is set, and the
 * WebViewClient recomputes that flag from each URL the page reaches. The same client callbacks
 * drive the host activity's bottom nav and status bar and the action bar buttons, while the chrome
 * client drives the title, progress bar and welfare buttons. Most bridge handlers delegate to
 * JsBridgeUtils, often posting to the main-thread handler, and keep callback ids that are later
 * loaded back into the page as callback URLs. setStartUrl must run before onCreateView, since
 * initWebView loads startUrl once.
 */
package com.netease.plus.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.alipay.sdk.app.OpenAuthTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.netease.ntunisdk.base.OnOrderCheckListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.plus.App;
import com.netease.plus.R;
import com.netease.plus.activity.DownloadMgrActivity;
import com.netease.plus.activity.WebActivity;
import com.netease.plus.api.ApiService;
import com.netease.plus.databinding.VideoDetailBinding;
import com.netease.plus.util.CommonUtils;
import com.netease.plus.util.JsBridge;
import com.netease.plus.util.JsBridgeUtils;
import com.netease.plus.util.LogReporter2;
import com.netease.plus.util.MaintenanceHelper;
import com.netease.plus.util.LoginManager;
import com.netease.plus.util.NtLoginHelper;
import com.netease.plus.util.PayHelper;
import com.netease.plus.util.WebUrls;
import com.netease.plus.view.BenefitExitDialogFragment;
import com.netease.plus.view.CustomRefreshHeader;
import com.netease.plus.view.SavePicturePopup;
import com.netease.plus.view.ShareDialogFragment;
import com.netease.plus.vo.JSToAlarm;
import com.netease.plus.vo.JSToBuy;
import com.netease.plus.vo.JSToBuyByEPay;
import com.netease.plus.vo.JSToCloseWindow;
import com.netease.plus.vo.JSToCopy;
import com.netease.plus.vo.JSToGameDownload;
import com.netease.plus.vo.JSToHasInstalled;
import com.netease.plus.vo.JSToMaintenance;
import com.netease.plus.vo.JSToNative;
import com.netease.plus.vo.JSToNavigateTo;
import com.netease.plus.vo.JSToOpenUri;
import com.netease.plus.vo.JSToOpenVideo;
import com.netease.plus.vo.JSToOpenWindow;
import com.netease.plus.vo.JSToPullRefresh;
import com.netease.plus.vo.JSToSetStatusBar;
import com.netease.plus.vo.JSToShare;
import com.netease.plus.vo.JSToShowImages;
import com.netease.plus.vo.JSToWatchman;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import dagger.android.support.DaggerFragment;
import timber.log.Timber;
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

/**
 * Implements JsBridgeHandler so that invokeBridge can reflectively forward each proxied bridge
 * call to this instance.
 */
public class WebFragment extends DaggerFragment implements JsBridge.JsBridgeHandler {

    /**
     * Public so that code holding the fragment can reach its views; it stays null until
     * onCreateView, which is why the public entry points check it.
     */
    public VideoDetailBinding binding;
    /**
     * Holds the session id under plus_sessionId, where the default -1 means no session (see
     * onPageFinished and openRechargeRecord), plus the one-time tip flags.
     */
    SharedPreferences prefs;
    ApiService userInfo;

    /**
     * Empty means initWebView loads nothing. Tab-switch links reload this URL, and its app-home or
     * square-app suffix decides which status-bar flag setStatusBarColor2 writes.
     */
    private String startUrl = "";
    /**
     * Non-null only between onAttach and onDetach, and only when the activity implements WebHost.
     */
    private WebHost host;
    /**
     * Set by openWindow after it launches WebActivity; onResume reads it once and calls
     * reloadPageFromBridge.
     */
    private boolean windowOpened = false;
    /**
     * The object registered with the WebView. It wraps the proxy rather than this, so every page
     * call passes through invokeBridge first.
     */
    private JsBridge jsTemplate;
    private Handler handler;
    /**
     * True while a pull-to-refresh reload runs, so onProgressChanged leaves the progress bar
     * alone; onPageFinished clears it.
     */
    private boolean ignoreProgress = false;
    /**
     * Callback id kept by navigateTo and authAlipayNative and used later by authCallback and
     * onActivityResult; a newer call overwrites it.
     */
    private String pendingCallbackId = "";
    /**
     * Set by onReceivedError so that onPageFinished doesn't swap the error view back out. Only
     * onReloadClick and reloadPageFromBridge clear it.
     */
    private boolean loadFailed = false;
    /**
     * Set when startUrl is reloaded from shouldOverrideUrlLoading; the next doUpdateVisitedHistory
     * clears the history, so back no longer reaches earlier pages.
     */
    private boolean clearHistoryPending = false;
    /**
     * Tab index handed back to the host with every setNavState call.
     */
    private int navIndex = 0;
    /**
     * While true, handleBack consumes every back press and reports it to the page through
     * jsCallbackId instead of navigating; registerNavbackAction sets it and cancelNavbackAction
     * clears it.
     */
    private boolean hasJsCallback = false;
    private String jsCallbackId = "";
    /**
     * Last status-bar darkness the page asked for on app-home and on square-app, restored when the
     * history returns to those pages; both start dark.
     */
    private boolean darkStatusApp = true;
    private boolean darkStatusSquare = true;
    /**
     * Shared by openGame, continueDownload and pauseDownload, so a click on any of them blocks all
     * three for 500 ms.
     */
    private long lastDownloadTime;
    /**
     * Volatile because WebViewClient callbacks write it on the UI thread, while invokeBridge reads
     * it on the thread where WebView delivers JavaScript interface calls.
     */
    private volatile boolean bridgeAllowed = false;

    /**
     * Implemented by the activity that holds the fragment; onAttach keeps it only if the cast is
     * valid.
     */
    public interface WebHost {
        void setNavState(boolean showLast, int tabIndex);
        void navigateTo(String s);
        void setStatusBarDark(boolean darkFont);
        void setSquareStatusBarDark(boolean darkFont);
    }


    /**
     * Builds the view in a fixed order: jsTemplate must exist before initWebView registers it. The
     * proxy routes every JsBridgeHandler method, and Object methods, into invokeBridge. Network
     * type 0 selects the error view from the start; any other type shows the loading toolbar until
     * onPageFinished hides it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_web, container, false);
        binding.setViewModel(this::handleBack);
        binding.setLoading(false);
        jsTemplate = new JsBridge((JsBridge.JsBridgeHandler) Proxy.newProxyInstance(JsBridge.JsBridgeHandler.class.getClassLoader(), new Class<?>[]{JsBridge.JsBridgeHandler.class}, this::invokeBridge));
        initWebView();
        handler = new Handler();
        if (CommonUtils.getNetworkType(getContext()) == 0) {
            showLoadError();
        } else {
            showLoading();
        }

        initRefresh();
        Timber.d("url = %s", startUrl);
        // The app-home and square-app tab pages have no included action bar, so it is hidden
        // whenever the start URL ends with either path.
        if (!TextUtils.isEmpty(startUrl) && (startUrl.endsWith("/mobile/app-home") || startUrl.endsWith("/mobile/square-app"))) {
            binding.includedBar.rootLayout.setVisibility(View.GONE);
        } else {
            binding.includedBar.rootLayout.setVisibility(View.VISIBLE);
        }
        return binding.getRoot();
    }


    /**
     * Only takes effect when called before onCreateView, since initWebView loads startUrl just
     * once.
     */
    public void setStartUrl(String startUrl, int tabIndex) {
        this.startUrl = startUrl;
        navIndex = tabIndex;
    }


    private void initWebView() {
        // Exposed to page scripts under the name jsBridge.
        binding.webView.addJavascriptInterface(jsTemplate, "jsBridge");
        binding.webView.setWebViewClient(new WebViewClient() {

            // Runs on every history update, so bridgeAllowed follows each committed URL and not
            // only page starts. The nav, bar and close-button updates below are skipped while no
            // host is attached, but the pending history clear still runs.
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                bridgeAllowed = isBridgeUrl(url);
                if (host != null) {

                    Timber.d("doUpdateVisitedHistory url = %s", url);

                    // These URLs are the top-level tab pages plus the 404 page: they show the
                    // bottom nav with loading false, and every other URL hides it. For example,
                    // .../mobile/mall gives setNavState(true, navIndex).
                    if (url != null &&
                        (url.endsWith("/mobile/mall") ||
                            url.endsWith("/mobile/square-app") ||
                            url.endsWith("/mobile/app-home") ||
                            url.endsWith("/mobile/square-app/gift") ||
                            url.endsWith("/mobile/welfare/index") ||
                            url.equals(WebUrls.get404Url()))
                    ) {
                        host.setNavState(true, navIndex);
                        binding.setLoading(false);
                    } else {
                        host.setNavState(false, navIndex);
                        binding.setLoading(true);
                    }
                    if (url.endsWith("/mobile/app-home") || url.endsWith("/mobile/square-app")) {
                        binding.includedBar.rootLayout.setVisibility(View.GONE);
                    } else {
                        binding.includedBar.rootLayout.setVisibility(View.VISIBLE);
                    }

                    // On app-home or square-app the stored darkness is restored. Any other page in
                    // a fragment that started on one of those tabs is forced to dark font, so a
                    // sub-page never keeps a light setting made by the tab page.
                    if (url.endsWith("/mobile/app-home")) {
                        host.setStatusBarDark(darkStatusApp);
                    } else if (url.endsWith("/mobile/square-app")) {
                        host.setSquareStatusBarDark(darkStatusSquare);
                    } else if (!TextUtils.isEmpty(startUrl) && startUrl.endsWith("/mobile/app-home")) {
                        host.setStatusBarDark(true);
                    } else if (!TextUtils.isEmpty(startUrl) && startUrl.endsWith("/mobile/square-app")) {
                        host.setSquareStatusBarDark(true);
                    }
                    // The close button appears only when the page host does not end with the base
                    // host, for example an outside payment page; goBackToHuiyuan uses it to jump
                    // back.
                    if (url != null && !WebUrls.getHost(url).endsWith(WebUrls.getHost(WebUrls.base()))) {
                        binding.includedBar.actionBarClose.setVisibility(View.VISIBLE);
                    } else {
                        binding.includedBar.actionBarClose.setVisibility(View.GONE);
                    }
                }
                // The clear runs after the reloaded startUrl has been recorded, so that entry is
                // the only one left.
                if (clearHistoryPending) {
                    binding.webView.clearHistory();
                    clearHistoryPending = false;
                }
            }

            // For portal hosts it first injects the stored session id (or -1) through the session
            // template, then it always fires the ready event. Pages can therefore rely on the
            // session being set before ready arrives.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Timber.d("onPageFinished");
                binding.toolbar.setVisibility(View.GONE);
                if (isPortalUrl(url)) {
                    String sessionId = prefs.getString("plus_sessionId", "-1");
                    String tokenUrl = jsTemplate.buildSessionTemplate(sessionId);
                    Timber.d("onPageFinished setTokenUrl");

                    view.loadUrl(tokenUrl);
                }
                String url1 = JsBridge.buildBridgeTemplate("ready", null);
                Timber.i("readyUrl: %s", url1);
                view.loadUrl(url1);
                // Ends any pull-refresh animation and re-enables progress updates for the next
                // load.
                binding.refreshLayout.finishRefresh();
                ignoreProgress = false;
                if (!loadFailed){
                    showContent();
                }
            }
            // Updates bridgeAllowed before the new page's scripts can run, so a page from another
            // host can't reuse the previous page's permission.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Timber.i("onPageStart");
                bridgeAllowed = isBridgeUrl(url);
                super.onPageStarted(view, url, favicon);
            }

            // Any main-frame error reported through this callback marks the load failed and shows
            // the reload view.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Timber.i("onReceivedError");
                loadFailed = true;
                super.onReceivedError(view, errorCode, description, failingUrl);
                showLoadError();
            }

            // Returning true cancels the navigation and false lets the WebView load it. The 404
            // page passes at once, and the game index opens in a new WebActivity. Every other URL
            // goes to handleThirdPartyScheme before the checks below.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Timber.d("shouldOverrideUrlLoading = " + url);
                if (WebUrls.get404Url().equals(url)) {
                    return false;
                }
                if (url != null && url.startsWith(WebUrls.getGameIndexUrl())) {
                    Intent intent = new Intent(view.getContext(), WebActivity.class);
                    intent.putExtra("url", url);
                    getContext().startActivity(intent);
                    return true;
                }
                JsBridgeUtils.handleThirdPartyScheme(url, getContext());
                // A link to startUrl itself is loaded explicitly and marked for history clearing.
                // It then falls through to the bar updates and the scheme check at the end.
                if (startUrl != null && startUrl.equals(url)) {
                    binding.webView.loadUrl(url);
                    clearHistoryPending = true;
                } else if (url != null && (
                    //tab切换
                    url.endsWith("/mobile/welfare/index") ||
                        url.endsWith("/mobile/square-app") ||
                        url.endsWith("/mobile/app-home") ||
                        url.endsWith("/mobile/mall") ||
                        url.endsWith("/mobile/profile") ||
                        url.endsWith("/mobile/index")
                )) {
                    // A link to another tab is handed to the host, while this WebView goes back to
                    // its own startUrl with its history cleared.
                    host.navigateTo(url);
                    binding.webView.loadUrl(startUrl);
                    clearHistoryPending = true;
                    if (url.endsWith("/mobile/app-home") || url.endsWith("/mobile/square-app")) {
                        binding.includedBar.rootLayout.setVisibility(View.GONE);
                    } else {
                        binding.includedBar.rootLayout.setVisibility(View.VISIBLE);
                    }
                    return false;
                }
                if (url != null && !WebUrls.getHost(url).endsWith(WebUrls.getHost(WebUrls.base()))) {
                    binding.includedBar.actionBarClose.setVisibility(View.VISIBLE);
                } else {
                    binding.includedBar.actionBarClose.setVisibility(View.GONE);
                }

                // Only point-recharge pages show the submit button; its click opens
                // openRechargeRecord.
                if (url != null && url.startsWith(WebUrls.getPointRechargeUrl())) {
                    binding.includedBar.actionBarSubmit.setVisibility(View.VISIBLE);
                    binding.includedBar.actionBarSubmit.setText("充值记录");
                } else {
                    binding.includedBar.actionBarSubmit.setVisibility(View.GONE);
                }
                return !(url.startsWith("http://") || url.startsWith("https://"));

            }

        });
        binding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                // Uses an app drawable as the video poster and falls back to the default if
                // decoding throws.
                try {
                    return BitmapFactory.decodeResource(App.getInstance().getResources(), R.mipmap.card_goods_default_icon);
                } catch (Exception e) {
                    return super.getDefaultVideoPoster();
                }
            }

            @Override
            public void onHideCustomView() {
                Timber.d("FullScreen onHideCustomView");
                super.onHideCustomView();
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                Timber.d("FullScreen onShowCustomView");
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title containing .com, or equal to the one fixed title, is not shown, so the
                // previous title stays.
                if (!title.contains(".com") && !"游戏礼包".equals(title)) {
                    binding.setTitle(title);
                }
                Timber.d("title = " + binding.webView.getUrl());
                // Posted so the welfare buttons are updated after the current callback, once per
                // title received.
                updateButtonsLater();
                if (view != null && view.getUrl() != null && view.getUrl().startsWith(WebUrls.getPointRechargeUrl())){
                    binding.includedBar.actionBarSubmit.setVisibility(View.VISIBLE);
                    binding.includedBar.actionBarSubmit.setText("充值记录");
                }else{
                    binding.includedBar.actionBarSubmit.setVisibility(View.GONE);
                }

            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants geolocation only to origins that pass isBridgeUrl, and the false argument
                // means the choice is not remembered.
                callback.invoke(origin, isBridgeUrl(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (ignoreProgress) return;
                // 100 always hides the bar. Lower values show it only for pages other than the two
                // tab pages, and nothing happens while the URL is null.
                if (newProgress == 100) {
                    binding.progressBar.setProgress(newProgress);
                    binding.progressBar.setVisibility(View.GONE);
                } else if (binding.webView.getUrl() != null && !binding.webView.getUrl().endsWith("/mobile/app-home") && !binding.webView.getUrl().endsWith("/mobile/square-app") ) {
                    binding.progressBar.setVisibility(View.VISIBLE);
                    binding.progressBar.setProgress(newProgress);
                }
            }
        });
        // Nothing loads when no start URL was set.
        if (!TextUtils.isEmpty(startUrl)) {
            binding.webView.loadUrl(startUrl);
        }

        // Click targets don't match the view names: shareButton opens the download manager,
        // playButton the welfare calendar, and titleText reloads.
        binding.shareButton.setOnClickListener(this::openDownloadManager);
        binding.playButton.setOnClickListener(this::openWelfareCalendar);
        binding.titleText.setOnClickListener(this::onReloadClick);
        binding.includedBar.actionBarClose.setOnClickListener(this::goBackToHuiyuan);
        // Records touch coordinates for placing the long-press popup; the listener returns false,
        // so the WebView still receives the touches.
        binding.webView.setOnTouchListener(this::recordTouch);
        binding.webView.setOnLongClickListener(this::onImageLongClick);
        binding.includedBar.actionBarSubmit.setOnClickListener(this::openRechargeRecord);
    }


    /**
     * Compares the lower-cased host with portal.example, any subdomain of it, or the exact base
     * host. For example, a.portal.example matches, but xportal.example doesn't, because the suffix
     * includes the dot.
     */
    private static boolean isPortalUrl(String url) {
        if (url == null) return false;
        String urlHost = WebUrls.getHost(url);
        if (urlHost == null) return false;
        urlHost = urlHost.toLowerCase();
        return urlHost.equals("portal.example") || urlHost.endsWith(".portal.example") || urlHost.equals(WebUrls.getHost(WebUrls.base()));
    }

    /**
     * Allows portal hosts, the 404 URL, and strict subdomains of the base host. With base host
     * b.example, m.b.example passes, while the base host itself passes only through isPortalUrl.
     */
    private static boolean isBridgeUrl(String url) {
        if (url == null) return false;
        if (isPortalUrl(url) || url.equals(WebUrls.get404Url())) return true;
        String urlHost = WebUrls.getHost(url);
        String baseHost = WebUrls.getHost(WebUrls.base());
        return urlHost != null && baseHost != null && urlHost.toLowerCase().endsWith("." + baseHost.toLowerCase());
    }

    /**
     * Object methods such as toString and equals always go through, so the proxy stays usable. Any
     * other call returns null while bridgeAllowed is false, so the handler silently does nothing.
     * InvocationTargetException is unwrapped so that callers see the handler's own exception.
     */
    private Object invokeBridge(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() != Object.class && !bridgeAllowed) return null;
        try {
            return method.invoke(this, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private void initRefresh() {
        binding.refreshLayout.setOnRefreshListener((RefreshLayout refreshLayout) -> onRefresh(refreshLayout));
        binding.refreshLayout.setRefreshHeader(new CustomRefreshHeader(getContext()));
        binding.refreshLayout.setHeaderHeight(58f);
        binding.refreshLayout.setReboundDuration(500);
    }

    /**
     * Waits 500 ms before reloading, with ignoreProgress set so the progress bar stays hidden;
     * onPageFinished ends the refresh animation.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ignoreProgress = true;
                binding.webView.reload();
            }
        }, 500);
    }

    /**
     * Launched through the activity, so the result reaches the activity's onActivityResult and not
     * this fragment's.
     */
    private void openDownloadManager(View view) {
        Intent intent = new Intent(getContext(), DownloadMgrActivity.class);
        getActivity().startActivityForResult(intent, 0);
        LogReporter2.reportButtonClick(userInfo, "Download_manager", "下载管理", "Gamesquare");

    }

    private void openWelfareCalendar(View view) {
        final String url = WebUrls.getCheckinUrl();
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra("url", url);
        getActivity().startActivityForResult(intent, 0);
        binding.calendarTips.setVisibility(View.GONE);
        // Persists the tip as seen, so updateWelfareButtons keeps calendarTips hidden from then
        // on; commit writes before returning.
        prefs.edit().putBoolean("isShowWelfareCalendarTips", false).commit();
        LogReporter2.reportButtonClick(userInfo, "CreditGift_Calendar", "福利日历入口", "Main");

    }


    /**
     * Reloads only when a network is present. Clearing loadFailed lets onPageFinished call
     * showContent, which replaces the error view.
     */
    private void onReloadClick(View view) {
        if (CommonUtils.getNetworkType(getContext()) == 0) {
            CommonUtils.showNetworkErrorToast(getContext());
        } else {
            loadFailed = false;
            binding.titleText.setText("正在加载中...");
            binding.webView.reload();
        }

    }

    /**
     * Scans the back-forward list from the newest entry down to the latest one on the base host.
     * The offset is taken from the last entry: with a size of 5 and a match at index 2,
     * goBackOrForward(-2).
     */
    private void goBackToHuiyuan(View view) {
        WebBackForwardList list = binding.webView.copyBackForwardList();
        int index = list.getSize() - 1;
        while (index >= 0) {
            WebHistoryItem item = list.getItemAtIndex(index);
            String url = WebUrls.getHost(item.getUrl());
            if (url.endsWith(WebUrls.getHost(WebUrls.base()))) {
                break;
            }
            index--;
        }
        binding.includedBar.actionBarClose.setVisibility(View.GONE);
        binding.webView.goBackOrForward(index - list.getSize() + 1);
    }

    private float touchX;
    private float touchY;

    private boolean recordTouch(View view, MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        return false;
    }

    /**
     * Acts only on image hit results, placing the save popup at the last touch point plus a fixed
     * pixel offset. Returns false, so the long click is not consumed.
     */
    private boolean onImageLongClick(View view) {
        WebView webView= (WebView) view;
        WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        if (hitTestResult != null && hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
            Timber.d("imageurl %s", hitTestResult.getExtra());
            Timber.d("imageurl location %s - %s", touchX, touchY);
            SavePicturePopup popup = new SavePicturePopup(getContext());
            popup.showAsDropDown(view, ((int) touchX) + 80, ((int) touchY) + 120);
            popup.getContentView().setOnClickListener(v -> onSaveImageClick(popup, hitTestResult, v));
        }
        return false;
    }


    /**
     * bridgeCallbackId is set by pickImageUpload and used once by sendCallbackResult. hitUrl is
     * kept so onRequestPermissionsResult can retry the save.
     */
    private String bridgeCallbackId;
    private String hitUrl;

    private void onSaveImageClick(SavePicturePopup popup, WebView.HitTestResult hitTestResult, View view) {
        popup.dismiss();
        hitUrl = hitTestResult.getExtra();
        // A popup click with no image URL is ignored.
        if (TextUtils.isEmpty(hitUrl)) return;

        JsBridgeUtils.saveImage(getActivity(), hitUrl, handler);
    }


    /**
     * Starts the order check only while the current page host ends with portal.example or passes
     * isPortalUrl. When the check reports status 2, it loads the pay result page with the order id
     * as appSn.
     */
    private void payByOrderCheck(JSToBuy toBuy) {
        String currentUrl = WebUrls.getHost(binding.webView.getUrl());
        if (!currentUrl.endsWith("portal.example") && !isPortalUrl(binding.webView.getUrl())) return;
        LoginManager.startBuyOrder(prefs, toBuy.data, new OnOrderCheckListener() {

            @Override
            public void orderCheckDone(OrderInfo orderInfo) {
                Timber.i("pay orderCheckDone orderId = %s", orderInfo.getOrderId());
                Timber.i("pay orderCheckDone orderStatus = %s", orderInfo.getOrderStatus());
                if (orderInfo.getOrderStatus() == 2) {
                    StringBuffer url = new StringBuffer().append(WebUrls.base())
                        .append("/mobile/pay/result?appSn=").append(orderInfo.getOrderId());
                    binding.webView.loadUrl(url.toString());
                }
            }

            @Override
            public void orderConsumeDone(OrderInfo orderInfo) {
                Timber.i("pay orderConsumeDone = %s", orderInfo);
            }
        });
    }

    @Override
    public void pickImageUpload(JSToNative data) {
        bridgeCallbackId = data.jsCallbackId;
        JsBridgeUtils.openImagePicker(getContext());
    }

    /**
     * One-shot: nulling the id makes a second call for the same pick do nothing.
     */
    public void sendCallbackResult(String cardId, String errCallback) {
        if (bridgeCallbackId != null) {
            JsBridgeUtils.uploadImage(getContext(), cardId, errCallback, handler, bridgeCallbackId, binding.webView);
            bridgeCallbackId = null;
        }
    }


    /**
     * Besides the shared handling, a /mine target also switches the host to that destination.
     */
    @Override
    public void navigateTo(JSToNavigateTo data) {
        pendingCallbackId = data.jsCallbackId;
        JsBridgeUtils.handleNavigateTo(data, getContext(), prefs, userInfo, getFragmentManager());
        if (data != null && data.data != null && "/mine".equals(data.data.url)) {
            host.navigateTo("/mine");
        }
    }

    /**
     * Guarded because it can be called before the view exists or after it is gone.
     */
    public void notifyJs(String serviceTyp, int serviceStatus){
        if (handler != null && binding != null && binding.webView != null){
            JsBridgeUtils.updateDownloadStatus(handler, binding.webView, serviceTyp, serviceStatus);
        }
    }

    @Override
    public void copyToClipboard(JSToCopy data) {
        // Posted to the handler so the clipboard is changed on the main thread and not on the
        // thread the bridge call arrives on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                JsBridgeUtils.copyToClipboard(getContext(), data.data.content);
            }
        });
    }

    /**
     * Reports the value 1 to the callback that registerNavbackAction stored.
     */
    private void callbackJsSuccess() {
        String callBackUrl = JsBridge.buildCallBackTemplate(jsCallbackId, 1);
        Timber.d("PlusJSBridge callBackUrl %s", callBackUrl);
        binding.webView.loadUrl(callBackUrl);
    }

    private void goBackPage() {
        binding.webView.goBack();
    }


    /**
     * Returns true when it has consumed the back press. It checks, in order: a back action
     * registered by the page, then an open video overlay, then WebView history, with a one-time
     * exit dialog on the activity-love page. It returns false when none applies, so the caller
     * handles the press.
     */
    public boolean handleBack() {
        if (hasJsCallback) {
            handler.post(() -> callbackJsSuccess());
            return true;
        }
        if (binding != null && binding.videoLayout.getVisibility() == View.VISIBLE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Restores the action bar only for non-tab start pages, as showContent does.
            if (!TextUtils.isEmpty(startUrl) && !startUrl.endsWith("/mobile/app-home") && !startUrl.endsWith("/mobile/square-app") ) {
                binding.includedBar.rootLayout.setVisibility(View.VISIBLE);
            }
            binding.videoLayout.setVisibility(View.GONE);
            binding.videoPlayer.onVideoPause();
            binding.videoPlayer.setVideoAllCallBack(null);
            return true;
        }

        if (binding != null && binding.webView != null && binding.webView.canGoBack()) {
            String currentUrl = binding.webView.getUrl();
            if (WebUrls.getActivityLoveUrl().equals(currentUrl)) {
                // The flag is written as soon as the dialog is shown, so the dialog appears only
                // once.
                boolean showBenefitExitTips = !prefs.getBoolean("isShowBenefitExitTips", false);
                if (showBenefitExitTips) {
                    BenefitExitDialogFragment benefitExitDialogFragment = BenefitExitDialogFragment.newInstance();
                    benefitExitDialogFragment.setListener(() -> goBackPage());
                    benefitExitDialogFragment.show(getFragmentManager(), "benefit_exit_tips");
                    prefs.edit().putBoolean("isShowBenefitExitTips", true).commit();
                } else {
                    binding.webView.goBack();
                }
                return true;
            } else {
                binding.webView.goBack();
                return true;
            }
        }
        return false;
    }


    @Override
    public void share(JSToShare data) {
        // Sets the success-toast flag before JsBridgeUtils handles the share.
        ShareDialogFragment.setShareSuccessToast(true);
        JsBridgeUtils.handleShare(binding.webView, getContext(), data, handler, binding.includedBar.actionBarRightIconTips, userInfo,  prefs);
    }

    @Override
    public void showPrivacyDialog(JSToNative data) {
        if (data != null && binding.webView != null) {
            JsBridgeUtils.loginAndCallback(userInfo, getFragmentManager(), prefs, data, handler, binding.webView);
        }
    }

    @Override
    public void hasInstalled(JSToHasInstalled data) {
        JsBridgeUtils.checkInstalled(data, handler, binding.webView);
    }

    @Override
    public void openWindow(JSToOpenWindow data) {
        Timber.i("openWindow %s", data.data.url);
        Intent intent = new Intent(getContext(), WebActivity.class);
        // URLs not starting with http are joined to the base: mall/pay/method?x becomes
        // base/mobile/mall/pay/method?x, and that path also adds isPay 1.
        String url = !TextUtils.isEmpty(data.data.url) && data.data.url.startsWith("http") ? data.data.url : new StringBuffer().append(WebUrls.base()).append("/mobile/").append(data.data.url).toString();
        intent.putExtra("url", url);
        if (data != null && data.data != null && data.data.url != null){
            if (data.data.url.startsWith("mall/pay/method")){
                intent.putExtra("isPay", "1");
            }
        }
        getActivity().startActivityForResult(intent, 0);
        // Marks the window as opened so that onResume reloads this page when the user returns.
        windowOpened = true;

    }

    @Override
    public void buyProduction(JSToBuy data) {
        if (data == null || data.data == null || handler == null) return;

        // Posted so the order check and the later loadUrl run on the main thread.
        handler.post(() -> payByOrderCheck(data));
    }

    @Override
    public void hideBottomBar(JSToNative data) {
        if (data != null && binding.webView != null) {
            // Posted to the front of the queue; it only affects tab pages, as updateNavStateOff
            // checks.
            handler.postAtFrontOfQueue(() -> updateNavStateOff());
        }
    }

    @Override
    public void registerNavbackAction(JSToNative data) {
        // Posted, so a back press handled before this runs still navigates normally.
        handler.post(()-> storeCallbackId(data));
    }

    private void storeCallbackId(JSToNative data) {
        if (data != null){
            hasJsCallback = true;
            jsCallbackId = data.jsCallbackId;
        }
    }

    @Override
    public void updateApp(JSToNative installed) {
        JsBridgeUtils.checkAppUpdate(getContext(), userInfo, prefs, handler, getViewLifecycleOwner());
    }

    @Override
    public void authAlipayNative(JSToNative data) {
        pendingCallbackId = data.jsCallbackId;
        PayHelper.authAlipay(getActivity(), authCallback, userInfo);
    }


    @Override
    public void showBottomBar(JSToNative data) {
        if (data != null && binding.webView != null) {
            handler.postAtFrontOfQueue(() -> updateNavStateOn());
        }
    }

    /**
     * Only result code 9000 sends the auth_code from the result bundle back to the page under
     * pendingCallbackId; any other result is only logged.
     */
    final OpenAuthTask.Callback authCallback = new OpenAuthTask.Callback() {
        @Override
        public void onResult(int code, String msg, Bundle data) {
            Timber.d("alipay auth resultCode = %s", code);
            if (code == 9000) {
                Timber.d("alipay auth received");
                if (handler != null && binding.webView != null) {
                    handler.postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            String callBackUrl = JsBridge.buildCallBackTemplate(pendingCallbackId, data.get("auth_code"));
                            binding.webView.loadUrl(callBackUrl);
                            Timber.d("alipay callBackUrl loaded");
                        }
                    });
                }

            }

        }
    };

    @Override
    public void getUrsAuthInfo(JSToNative data) {
        JsBridgeUtils.getEPayResult(data, binding.webView, prefs, handler);
    }


    @Override
    public void maintenance(JSToMaintenance data) {
        // Type 0 clears the maintenance flag and reloads startUrl, type 1 opens maintenance, and
        // any other value is ignored.
        if (data != null && data.data != null && data.data.type == 0) {
            MaintenanceHelper.maintenanceOpened = false;
            handler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    binding.webView.loadUrl(startUrl);
                }
            });
        } else if (data != null && data.data != null && data.data.type == 1) {
            MaintenanceHelper.openMaintenance();
        }
    }


    @Override
    public void openGame(JSToGameDownload data) {
        // Math.abs also drops calls when the clock has moved back. Dropped calls don't refresh the
        // stamp: a call 300 ms after an accepted one is ignored, and a call at 600 ms goes
        // through.
        if (Math.abs(System.currentTimeMillis() - lastDownloadTime) < 500){
            return;
        }
        lastDownloadTime = System.currentTimeMillis();
        if (data != null && data.data != null && data.data.url != null) {
            JsBridgeUtils.handleGameDownload(data, getContext(), binding.webView, prefs, handler, userInfo);
        }
    }


    @Override
    public void continueDownload(JSToGameDownload data) {
        if (Math.abs(System.currentTimeMillis() - lastDownloadTime) < 500){
            return;
        }

        lastDownloadTime = System.currentTimeMillis();
        JsBridgeUtils.downloadGame(getContext(), handler, data, binding.webView);
    }

    @Override
    public void getFileStatus(JSToGameDownload data) {
        JsBridgeUtils.refreshGameDownload(data, handler, binding.webView);
    }

    @Override
    public void pauseDownload(JSToGameDownload data) {
        if (Math.abs(System.currentTimeMillis() - lastDownloadTime) < 500){
            return;
        }

        lastDownloadTime = System.currentTimeMillis();
        JsBridgeUtils.pauseGameDownload(handler, data, binding.webView);
    }

    @Override
    public void openSysSettings(JSToNative data) {
        JsBridgeUtils.openAppSettings(getContext());
    }

    @Override
    public void pullRefresh(JSToPullRefresh data) {
        JsBridgeUtils.setPullRefreshEnabled(binding.refreshLayout, data, handler);
    }

    @Override
    public void aggregatePay(JSToBuyByEPay data) {
        JsBridgeUtils.buyByEPay(data, getActivity(), binding.webView, handler, prefs);

    }

    /**
     * A non-zero isDark means dark font. The value is stored per tab, so doUpdateVisitedHistory
     * can restore it, and it is ignored unless the fragment started on app-home or square-app.
     */
    @Override
    public void setStatusBarColor2(JSToSetStatusBar data) {
        if (data == null || data.data == null || host == null) return;
        boolean isDark = data.data.isDark != 0;
        if (!TextUtils.isEmpty(startUrl) && startUrl.endsWith("/mobile/app-home")) {
            darkStatusApp = isDark;
            host.setStatusBarDark(darkStatusApp);
        } else if (!TextUtils.isEmpty(startUrl) && startUrl.endsWith("/mobile/square-app")) {
            darkStatusSquare = isDark;
            host.setSquareStatusBarDark(darkStatusSquare);
        }
    }

    @Override
    public void getGuardianToken(JSToWatchman watchman) {
        JsBridgeUtils.getWatchmanToken(watchman, handler, binding.webView);
    }

    @Override
    public void openUri(JSToOpenUri data) {
        JsBridgeUtils.openUri(data, getContext());
    }

    /**
     * Switches to an in-app player: full screen, sensor orientation, action bar hidden, overlay
     * shown. PlayerFactory.setPlayManager is static, so Exo2 is selected for every player created
     * later.
     */
    @Override
    public void openVideo(JSToOpenVideo data) {
        Timber.d("openVideo");
        if (data != null && data.data != null && !TextUtils.isEmpty(data.data.url)) {
            handler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    String title = "";
                    if (!TextUtils.isEmpty(data.data.name)){
                        title = data.data.name;
                    }
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    binding.includedBar.rootLayout.setVisibility(View.GONE);
                    binding.videoLayout.setVisibility(View.VISIBLE);
                    PlayerFactory.setPlayManager(Exo2PlayerManager.class);
                    binding.videoPlayer.setUp(data.data.url, true, title);
                    // Both the fullscreen and back buttons call handleBack, which closes the
                    // overlay unless a page back action is registered, since that check comes
                    // first.
                    binding.videoPlayer.getFullscreenButton().setOnClickListener(v->{
                       onFullscreenClick(v);
                    });

                    binding.videoPlayer.getBackButton().setOnClickListener(v->{
                        onBackClick(v);
                    });
                    binding.videoPlayer.startPlayLogic();

                }

                private void onBackClick(View v) {
                    handleBack();
                }

                private void onFullscreenClick(View v) {
                    handleBack();
                }
            });

        }
    }

    @Override
    public void cancelShare(JSToShare data) {
        ShareDialogFragment.setShareSuccessToast(true);
        // Hides the share icon and tip, then rechecks the welfare buttons.
        JsBridgeUtils.hideViews(handler, binding.includedBar.actionBarRightIcon, binding.includedBar.actionBarRightIconTips);
        updateButtonsLater();

    }

    @Override
    public void closeWindow(JSToCloseWindow data) {
    }

    @Override
    public void notificationOperation(JSToAlarm data) {
        JsBridgeUtils.handleAlarm(data, binding.webView, handler, getActivity());
    }

    @Override
    public void showImages(JSToShowImages showImages) {
        JsBridgeUtils.showImages(showImages, getActivity());

    }

    /**
     * Forwards every result together with the latest pendingCallbackId; it returns early before
     * the view exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (binding == null) return;
        JsBridgeUtils.dispatchActivityResult(requestCode, resultCode, data, binding.webView, pendingCallbackId);
    }

    /**
     * If an earlier load failed and a network is now present, it reloads and shows content. The
     * reloadPage event is always sent to the page.
     */
    public void reloadPageFromBridge() {
        if (binding == null || binding.webView == null) return;
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                if (loadFailed && CommonUtils.getNetworkType(getContext()) != 0){
                    loadFailed = false;
                    binding.webView.reload();
                    showContent();
                }
                String url = JsBridge.buildBridgeTemplate("reloadPage", null);
                binding.webView.loadUrl(url);
            }
        });
    }

    private void showLoading() {
        binding.toolbar.setVisibility(View.VISIBLE);
        // Loads the bundled loading GIF into backButton with the application context, so the
        // request doesn't follow this fragment's lifecycle.
        RequestBuilder<GifDrawable> gifDrawableGlideRequestBuilder = Glide.with(App.getInstance()).asGif();
        gifDrawableGlideRequestBuilder.load("file:///android_asset/loading.gif");
        gifDrawableGlideRequestBuilder.into(binding.backButton);
    }

    /**
     * Hides the web area and action bar and shows the reload view. It restores the bottom nav so
     * that the user can still switch tabs.
     */
    private void showLoadError() {
        binding.toolbar.setVisibility(View.GONE);
        binding.titleText.setText("重新加载");
        binding.includedBar.rootLayout.setVisibility(View.GONE);
        binding.refreshLayout.setVisibility(View.GONE);
        binding.contentLayout.setVisibility(View.VISIBLE);
        if (host != null){
            host.setNavState(true, navIndex);
        }
    }

    private void showContent() {
        if (!TextUtils.isEmpty(startUrl) && !startUrl.endsWith("/mobile/app-home") && !startUrl.endsWith("/mobile/square-app")){
            binding.includedBar.rootLayout.setVisibility(View.VISIBLE);
        }
        binding.refreshLayout.setVisibility(View.VISIBLE);
        binding.contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void registerShare(JSToShare data) {
        Timber.d("registerShare");
        ShareDialogFragment.setShareSuccessToast(true);
        // Sets up the share entry in the action bar, with the success-toast flag set first.
        JsBridgeUtils.setupShareEntry(binding.webView, getContext(), data, handler, binding.includedBar.actionBarRightIcon, binding.includedBar.actionBarRightIconTips, userInfo, prefs);
    }

    /**
     * Sends ready to the current page, then reloads it; the reloaded page gets ready again from
     * onPageFinished.
     */
    public void refreshForLogin(){
        if (binding != null && binding.webView != null) {
            String url = JsBridge.buildBridgeTemplate("ready", null);
            Timber.d("refreshForLogin readyUrl: %s", url);
            binding.webView.loadUrl(url);
            binding.webView.reload();
        }
    }

    public void reloadHomeUrl(){
        if (binding == null) return;
        if (handler == null) return;
        // Posted to the front of the queue, so it runs before other pending main-thread work.
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                binding.webView.loadUrl(startUrl);
            }
        });

    }

    @Override
    public void cancelNavbackAction(JSToNative info) {
        // Posted like registerNavbackAction, so registering and cancelling keep their call order.
        handler.post(() -> clearCallbackFlag());

    }

    /**
     * Sends the resetGameStatus event to the page; it does nothing while the handler is null,
     * before onCreateView.
     */
    public void resetGameStatus() {
        if (handler != null) {
            handler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    Timber.d("resetGameStatus = ");
                    String url = JsBridge.buildBridgeTemplate("resetGameStatus", null);
                    binding.webView.loadUrl(url);
                }
            });
        }
    }

    private void clearCallbackFlag() {
        hasJsCallback = false;
    }

    private void updateButtonsLater() {
        handler.post(()-> updateWelfareButtons());
    }

    /**
     * Only the welfare index page shows playButton. Its tip shows until openWelfareCalendar stores
     * false, because the default is true; every other page hides all of them.
     */
    private void updateWelfareButtons() {
        if (binding.webView.getUrl() != null && binding.webView.getUrl().equals(WebUrls.getWelfareIndexUrl())) {
            binding.shareButton.setVisibility(View.GONE);
            binding.includedBar.actionBarRightIcon.setVisibility(View.GONE);
            binding.includedBar.actionBarRightIconTips.setVisibility(View.GONE);
            binding.playButton.setVisibility(View.VISIBLE);
            boolean showPlayTips = prefs.getBoolean("isShowWelfareCalendarTips", true);
            if (showPlayTips){
                binding.calendarTips.setVisibility(View.VISIBLE);
            }else {
                binding.calendarTips.setVisibility(View.GONE);
            }
        } else {
            binding.shareButton.setVisibility(View.GONE);
            binding.playButton.setVisibility(View.GONE);
            binding.calendarTips.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the bottom nav only while a tab page or the 404 page is shown; other pages already
     * have it hidden from doUpdateVisitedHistory.
     */
    private void updateNavStateOff() {
        String url = binding.webView.getUrl();
        if (url != null &&
            (url.endsWith("/mobile/mall") ||
                url.endsWith("/mobile/square-app") ||
                url.endsWith("/mobile/app-home") ||
                url.endsWith("/mobile/square-app/gift") ||
                url.endsWith("/mobile/welfare/index") ||
                url.equals(WebUrls.get404Url()))
        ) {
            host.setNavState(false, navIndex);
        }
    }

    /**
     * The counterpart of updateNavStateOff, restoring the nav for the same set of URLs.
     */
    private void updateNavStateOn() {
        String url = binding.webView.getUrl();
        if (url != null &&
            (url.endsWith("/mobile/mall") ||
                url.endsWith("/mobile/square-app") ||
                url.endsWith("/mobile/app-home") ||
                url.endsWith("/mobile/square-app/gift") ||
                url.endsWith("/mobile/welfare/index") ||
                url.equals(WebUrls.get404Url()))
        ) {
            host.setNavState(true, navIndex);
        }
    }

    private void openRechargeRecord(View view) {
        // A session id of -1 means no login, so it starts the login flow instead of opening the
        // record page.
        if ("-1".equals(prefs.getString("plus_sessionId", "-1"))){
            NtLoginHelper.login(userInfo, prefs, getFragmentManager());
            return;
        }
        Intent intent = new Intent(getContext(), WebActivity.class);
        String url = WebUrls.getPointRecordUrl();
        intent.putExtra("url", url);
        getActivity().startActivity(intent);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Consumes the flag set by openWindow, so the page is reloaded once per return.
        if (windowOpened){
            Timber.d("openWindow " + windowOpened);
            reloadPageFromBridge();
            windowOpened = false;
        }
        if (binding.videoLayout.getVisibility() == View.VISIBLE){
            binding.videoPlayer.onVideoResume();
        }
        String benefitUrl = WebUrls.getBenefitUrl();
        // The benefit page gets resetGameStatus on every resume.
        if (benefitUrl.equals(startUrl)){
            resetGameStatus();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the overlay player while the fragment is in the background; onResume resumes it.
        if (binding.videoLayout.getVisibility() == View.VISIBLE){
            binding.videoPlayer.onVideoPause();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The Activity overload of onAttach; host stays null for activities that don't implement
        // WebHost.
        if (activity instanceof WebHost) {
            host = (WebHost) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the GSY players when the fragment is destroyed.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 3323, it retries saving hitUrl once write-storage permission is granted; if
        // it is refused, nothing happens.
        if (requestCode == 3323){
            if (ContextCompat.checkSelfPermission(App.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                JsBridgeUtils.saveImage(getActivity(), hitUrl, handler);
            }

        }
    }
}
