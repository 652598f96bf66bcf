/*
 * Routes login requests that can arrive whether or not the game is running. A singleton holds the
 * game's RouteCallback, and a null callback is treated as the game not having started. In that
 * case notifyDaShenLogin and notifyCBGLogin launch the app's own launcher activity and park the
 * request in daShenLoginState or cbgLoginState, and setCallback later delivers a parked CBG
 * request. CbgLoginState can also hold back authenticateUser and quickAuthenticateUser calls and
 * replay the last one when blocking is turned off. CallbackInfo carries the caller's return route,
 * checks it against JSON lists of allowed origins or package signatures, and sends success, cancel
 * or failure back by URL or by an explicit activity intent.
 */
package com.netease.mpay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.netease.mpay.intent.ExtraKey;
import com.netease.mpay.widget.UiUtils;

public class MpayRoute {
    /**
     * volatile is needed for the double-checked locking in getInstance; without it another thread
     * could see the reference before construction finishes.
     */
    private static volatile MpayRoute sInstance = null;
    /**
     * Null means no game-side listener is registered, and every notify method treats that as the
     * game not running.
     */
    private RouteCallback callback;

    private MpayRoute() {
    }

    public static MpayRoute getInstance() {
        // The unlocked check skips locking once the instance exists; the second check under the
        // lock keeps two threads that both saw null from each creating one.
        if (null == sInstance) {
            synchronized (MpayRoute.class) {
                if (null == sInstance) {
                    sInstance = new MpayRoute();
                }
            }
        }
        return sInstance;
    }

    public static String readJfGameId(Context context) {
        try {
            // Reads meta-data declared on MpayRouteActivity in the manifest. The generic catch
            // also covers an entry with no meta-data, where metaData is null, so any failure
            // returns null.
            ComponentName componentName = new ComponentName(context, MpayRouteActivity.class);
            PackageManager mPackageManager = context.getPackageManager();
            ActivityInfo activityInfo = mPackageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
            String jfGameId = activityInfo.metaData.getString("MPAY_ROUTE_JF_GAME_ID");

            Logger.log("MpayRoute: MPAY_ROUTE_JF_GAME_ID : " + jfGameId + " componentName : " + componentName);

            return jfGameId;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(e);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    // 游戏未运行时调用，启动游戏
    private void launchGame(Activity activity) {
        // The launch intent comes from the app's own package, so this starts the game itself.
        PackageManager packageManager = activity.getPackageManager();
        Intent resolveIntent = packageManager.getLaunchIntentForPackage(activity.getPackageName());
        activity.startActivity(resolveIntent);
        activity.overridePendingTransition(0, 0);  // 取消动画
    }

    public void notifyDaShenLogin(Activity activity) {

        // With no callback, the game is launched and daShenLoginState is enabled for later
        // reading; otherwise the callback receives the request and the flag stays as it was.
        if (null == callback) { // 游戏未运行时
            Logger.log("MpayRoute: notifyDaShenLogin : game not start，start game");
            launchGame(activity);
            daShenLoginState.setEnabled(true);
        } else { // 已存活游戏
            Logger.log("MpayRoute: notifyDaShenLogin : game is running，notify MpayApi");
            callback.onDaShenLogin();
        }
    }

    public void notifyCBGLogin(Activity activity, CallbackInfo callbackInfo) {
        // With no callback, the request is parked with its CallbackInfo until setCallback runs,
        // and a second parked request replaces the first.
        if (null == callback) { // 游戏未运行时
            Logger.log("MpayRoute: notifyCBGLogin : game not start，start game");
            launchGame(activity);
            cbgLoginState.setCbgLoginPending(true, callbackInfo);
        } else { // 已存活游戏
            Logger.log("MpayRoute: notifyCBGLogin : game is running，notify MpayApi");
            callback.onCBGLogin(callbackInfo);
        }
    }

    public void setCallback(RouteCallback callback) {
        // Registering a non-null callback delivers a parked CBG request once and then clears it;
        // passing null keeps any parked request.
        this.callback = callback;
        // 有未决的cbg登录时，通知回调走cbg登录
        if (null != callback && cbgLoginState.isCbgLoginPending()) {
            callback.onCBGLogin(cbgLoginState.pendingCallback);
            cbgLoginState.setCbgLoginPending(false, null);
        }
    }

    /**
     * 通知被拦截的方法调用
     */
    public void notifyBlockedMethodCall(String methodName, Integer requestCode) {
        // A blocked call replayed while no callback exists is dropped, not parked.
        if (null == callback) { // 游戏未运行时
            Logger.log("MpayRoute: notifyBlockedMethodCall : game not start，ignore");
        } else { // 已存活游戏
            Logger.log("MpayRoute: notifyBlockedMethodCall : methodName = " + methodName + ", requestCode = " + requestCode);
            callback.onBlockedMethodCall(methodName, requestCode);
        }
    }

    /**
     * All three methods are called synchronously on the thread that runs the matching notify
     * method.
     */
    interface RouteCallback {
        void onDaShenLogin();

        void onCBGLogin(CallbackInfo callbackInfo);

        void onBlockedMethodCall(String methodName, Integer requestCode);
    }

    public final DaShenLoginFlag daShenLoginState = new DaShenLoginFlag();

    public static final class DaShenLoginFlag {
        /**
         * notifyDaShenLogin sets this to true when it launches the game; isEnabled reads it
         * without locking and relies on volatile for visibility.
         */
        private volatile boolean enabled = false;

        private DaShenLoginFlag() {
        }

        public void setEnabled(boolean enabled) {
            Logger.log("MpayRoute: setShouldDaShenLogin to : " + enabled);
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public final CbgLoginState cbgLoginState = new CbgLoginState();

    public static final class CbgLoginState {
        private volatile boolean cbgLoginPending = false;
        private volatile CallbackInfo pendingCallback = null;

        /**
         * While true, blockLoginCall holds back the two named login methods and keeps only the
         * latest one in blockedCall.
         */
        private volatile boolean blockLoginCalls = false;
        private volatile BlockedCall blockedCall = null;

        private CbgLoginState() {
        }

        public synchronized void setBlockingEnabled(boolean enabled) {
            // The held call is replayed only on a change from true to false; any other change just
            // stores the flag. Example: blockLoginCall("authenticateUser", 5) followed by
            // setBlockingEnabled(false) calls notifyBlockedMethodCall with those two values and
            // clears the held call.
            if (blockLoginCalls && !enabled && blockedCall != null) {
                MpayRoute.getInstance().notifyBlockedMethodCall(blockedCall.methodName, blockedCall.requestCode);
                blockedCall = null;
            }
            blockLoginCalls = enabled;
        }

        public synchronized void setCbgLoginPending(boolean cbgLoginPending, CallbackInfo pendingCallback) {
            Logger.log("MpayRoute: setShouldCBGLogin to : " + cbgLoginPending);
            // setCallback clears the parked request by passing false with null.
            this.cbgLoginPending = cbgLoginPending;
            this.pendingCallback = pendingCallback;
        }

        public synchronized boolean isCbgLoginPending() {
            return cbgLoginPending;
        }

        public synchronized boolean blockLoginCall(String methodName, Integer requestCode) {
            boolean res = false;
            // Only these two exact method names are blocked. Any other name, or any call made
            // while blocking is off, returns false. A second blocked call overwrites the first, so
            // only the last is replayed.
            if (blockLoginCalls && ("authenticateUser".equals(methodName) || "quickAuthenticateUser".equals(methodName))) {
                blockedCall = new BlockedCall(methodName, requestCode);
                Logger.log("MpayRoute: blockCallLoginMethod : methodName = " + methodName);
                res = true;
            }
            return res;
        }

        static final class BlockedCall {
            final String methodName;
            final Integer requestCode;

            public BlockedCall(String methodName, Integer requestCode) {
                this.methodName = methodName;
                this.requestCode = requestCode;
            }
        }
    }

    /**
     * Fields may be null when intent extras are missing; type selects the route, and the other
     * values are used only by the route that type selects.
     */
    public static final class CallbackInfo {
        public final String type;                    // "1": 通过callback url回调  "2": 通过广播回调
        public final String reqCode;                 // 请求码
        public final String callbackUrl;             // 回调时拼“mpay_third_code”，“mpay_third_msg”两个参数，成功时再拼“mpay_user_ticket”参数
        public final String pkgName;                 // type为“2”时中转登录界面包名

        /**
         * 游戏相关数据校验
         */
        private static final List<PkgSignature> trustedPackages = new ArrayList<PkgSignature>() {
            {
                add(new PkgSignature("com.netease.cbg", "07f55e16bef6eb8a7ca20f2cffa222ce"));
                add(new PkgSignature("com.netease.cbg.debug", "2bb1856d44af5187570f47ee7a79fac1"));
            }
        };

        private static final List<UrlOrigin> trustedOrigins = new ArrayList<UrlOrigin>() {
            {
                add(new UrlOrigin("https", "cbg.example"));
            }
        };

        public CallbackInfo(String type, String reqCode, String callbackUrl, String pkgName) {
            this.type = type;
            this.reqCode = reqCode;
            this.callbackUrl = callbackUrl;
            this.pkgName = pkgName;
        }

        /**
         * Keeps only protocol and host, so port, path and query play no part in origin matching; a
         * malformed URL gives null.
         */
        private static UrlOrigin parseOrigin(String url) {
            try {
                URL parsed = new URL(url);
                return new UrlOrigin(parsed.getProtocol(), parsed.getHost());
            } catch (MalformedURLException e) {
                Logger.logException(e);
            }
            return null;
        }

        /**
         * Each field comes from an intent extra; saveToBundle writes the same four ExtraKey keys.
         */
        public static CallbackInfo fromIntent(Intent intent) {
            return new CallbackInfo(
                    com.netease.mpay.intent.GameIntent.getString(intent, ExtraKey.CBG_TYPE),
                    com.netease.mpay.intent.GameIntent.getString(intent, ExtraKey.CBG_REQ_CODE),
                    com.netease.mpay.intent.GameIntent.getString(intent, ExtraKey.CBG_CALLBACK_URL),
                    com.netease.mpay.intent.GameIntent.getString(intent, ExtraKey.CBG_CALLBACK_PKG_NAME));
        }

        /**
         * Each entry needs pkg_name and pkg_sign. The first entry that lacks either, or is not an
         * object, ends the loop, and only entries parsed before it are returned; a null array
         * gives an empty list.
         */
        private static List<PkgSignature> parsePackages(JSONArray packages) {
            List<PkgSignature> pkgSignatures = new ArrayList<>();
            if (null == packages) {
                return pkgSignatures;
            }
            try {
                for (int i = 0; i < packages.length(); i++) {
                    JSONObject pkg = packages.getJSONObject(i);
                    PkgSignature pkgSign = new PkgSignature(pkg.getString("pkg_name"), pkg.getString("pkg_sign"));
                    pkgSignatures.add(pkgSign);
                }
            } catch (JSONException e) {
                Logger.logException(e);
            }
            return pkgSignatures;
        }

        /**
         * Returns false for an empty URL, for one without both protocol and host, and when the
         * origin list is empty or nothing in it could be parsed.
         */
        private static boolean isTrustedUrl(String url, JSONArray origins) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            UrlOrigin urlOrigin = parseOrigin(url);
            if (null == urlOrigin || !urlOrigin.isValid()) {
                return false;
            }
            List<UrlOrigin> trustedOrigins = parseOrigins(origins);
            if (trustedOrigins.size() <= 0) {
                return false;
            }
            // contains relies on UrlOrigin.equals, so a URL with protocol https and host h matches
            // any origin entry with those same two parts, whatever its port or path.
            return trustedOrigins.contains(urlOrigin);
        }

        private static List<UrlOrigin> parseOrigins(JSONArray origins) {
            List<UrlOrigin> pkgSignatures = new ArrayList<>();
            if (null == origins) {
                return pkgSignatures;
            }
            try {
                // A malformed entry stops the loop as in parsePackages, keeping only the origins
                // parsed before it.
                for (int i = 0; i < origins.length(); i++) {
                    String url = origins.getString(i);
                    URL parsed = new URL(url);
                    pkgSignatures.add(new UrlOrigin(parsed.getProtocol(), parsed.getHost()));
                }
            } catch (JSONException | MalformedURLException e) {
                Logger.logException(e);
            }
            return pkgSignatures;
        }

        public void notifyResult(Activity activity, int errorCode, String errorMessage) {
            // Error code 4 maps to cancel, and every other code, including 0, maps to failure.
            // Example: errorCode 4 sends mpay_third_code 1 with message cancel, while errorCode 7
            // sends 2 with fail.
            boolean cancelled = errorCode == 4;
            String thirdCode = cancelled ? "1" : "2";
            try {
                String thirdMsg = cancelled ? "cancel" : "fail";
                if ("1".equals(type)) { // 通过callback url回调
                    // Any query already on callbackUrl is kept, and the two result parameters are
                    // appended after it.
                    UiUtils.openUrl(activity, Uri.parse(callbackUrl).buildUpon()
                            .appendQueryParameter("mpay_third_code", thirdCode)
                            .appendQueryParameter("mpay_third_msg", thirdMsg)
                            .build()
                            .toString());
                } else if ("2".equals(type)) { // 通过广播回调
                    // Type 2 starts a named activity inside pkgName as a new task. If that package
                    // or activity is missing, the exception is only logged and the caller gets no
                    // result.
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClassName(pkgName, "com.netease.cbg.urssdk.ui.activity.UrsLoginActivity");
                    intent.putExtra("req_code", reqCode);
                    intent.putExtra("cross_app_type", "mpay_auth_login_callback");
                    intent.putExtra("mpay_third_code", thirdCode);
                    intent.putExtra("mpay_third_msg", thirdMsg);
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        public void notifySuccess(Activity activity, String mpay_user_ticket) {
            try {
                if ("1".equals(type)) { // 通过callback url回调

                    // Same two routes as notifyResult, but with code 0, message ok and the ticket
                    // added as a third parameter or extra.
                    UiUtils.openUrl(activity, Uri.parse(callbackUrl).buildUpon()
                            .appendQueryParameter("mpay_third_code", "0")
                            .appendQueryParameter("mpay_third_msg", "ok")
                            .appendQueryParameter("mpay_user_ticket", mpay_user_ticket)
                            .build()
                            .toString());
                } else if ("2".equals(type)) { // 通过广播回调
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClassName(pkgName, "com.netease.cbg.urssdk.ui.activity.UrsLoginActivity");
                    intent.putExtra("req_code", reqCode);
                    intent.putExtra("cross_app_type", "mpay_auth_login_callback");
                    intent.putExtra("mpay_third_code", "0");
                    intent.putExtra("mpay_third_msg", "ok");
                    intent.putExtra("mpay_user_ticket", mpay_user_ticket);
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        public void saveToBundle(Bundle bundle) {
            // Writes the four fields under the keys that fromIntent reads.
            com.netease.mpay.intent.GameIntent.putString(bundle, ExtraKey.CBG_TYPE, type);
            com.netease.mpay.intent.GameIntent.putString(bundle, ExtraKey.CBG_REQ_CODE, reqCode);
            com.netease.mpay.intent.GameIntent.putString(bundle, ExtraKey.CBG_CALLBACK_URL, callbackUrl);
            com.netease.mpay.intent.GameIntent.putString(bundle, ExtraKey.CBG_CALLBACK_PKG_NAME, pkgName);
        }

        public boolean isAvailable(Context context) {
            // Checks that the route can be used, not that it is allowed. Type 1 needs a
            // callbackUrl that java.net.URL can parse, type 2 needs an installed pkgName, and any
            // other type, including null, is unavailable.
            if ("1".equals(type)) { // 通过callback url回调
                if (TextUtils.isEmpty(callbackUrl) || null == parseOrigin(callbackUrl)) {
                    return false;
                }
            } else if ("2".equals(type)) { // 通过广播回调
                if (TextUtils.isEmpty(pkgName) || !PackageUtils.isAppInstalled(context, pkgName)) {
                    return false;
                }
            } else {
                return false;
            }
            return true;
        }

        public boolean isAuthorized(Context context, JSONArray packages, JSONArray origins) {
            // The allow lists come from the caller as JSON arrays; type 1 leaves the decision to
            // isTrustedUrl.
            if ("1".equals(type)) { // 通过callback url回调
                return isTrustedUrl(callbackUrl, origins);
            } else if ("2".equals(type)) { // 通过广播回调
                if (TextUtils.isEmpty(pkgName)) {
                    return false;
                }
                List<PkgSignature> trustedPackages = parsePackages(packages);
                // The first package entry whose name equals pkgName decides: the app must be
                // installed and its signature must match that entry's, otherwise the result is
                // false and no later entries are tried. If no name matches, the result falls
                // through to false.
                for (PkgSignature trustedPackage : trustedPackages) {
                    if (TextUtils.equals(pkgName, trustedPackage.packageName)) {
                        boolean installed = PackageUtils.isAppInstalled(context, pkgName);
                        boolean hasMatchingSignature = installed && PackageUtils.hasMatchingSignature(context, pkgName, trustedPackage.signature);
                        Logger.log("MpayRoute: " + installed + " " + hasMatchingSignature);
                        return installed && hasMatchingSignature;
                    }
                }
            }

            return false;
        }

        private static final class PkgSignature {
            private final String packageName;
            private final String signature;

            public PkgSignature(String packageName, String signature) {
                this.packageName = packageName;
                this.signature = signature;
            }
        }

        private static final class UrlOrigin {
            private final String protocol;
            private final String host;

            public UrlOrigin(String protocol, String host) {
                this.protocol = protocol;
                this.host = host;
            }

            /**
             * Both parts must be non-empty; isTrustedUrl rejects a URL whose origin fails this
             * check.
             */
            boolean isValid() {
                return !TextUtils.isEmpty(protocol) && !TextUtils.isEmpty(host);
            }

            /**
             * Protocol and host are compared with TextUtils.equals, so two null parts count as
             * equal; contains in isTrustedUrl depends on this override.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                UrlOrigin urlOrigin = (UrlOrigin) o;
                return TextUtils.equals(protocol, urlOrigin.protocol) &&
                        TextUtils.equals(host, urlOrigin.host);
            }
        }
    }
}
