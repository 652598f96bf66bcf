/*
 * Process-wide entry point that holds the login and pay plugin executors, answers whether each
 * feature is supported, runs a background login and keeps a per-device new-user flag. Both
 * executor fields start null and their getters just return them, so registerExecutor must run
 * before either support check can report true. The new-user flag lives in a private
 * SharedPreferences file and reads true until markNotNewUser writes false. The static flag helpers
 * need only a Context, not the singleton.
 */
package com.netease.mpay.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.ApiManager;
import com.netease.mpay.AuthListener2;
import com.netease.mpay.BackgroundAuthenticationCallback;
import com.netease.mpay.Logger;
import com.netease.mpay.MpayConfig;
import com.netease.mpay.UserExt;
import com.netease.mpay.login.BackgroundLoginTask;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.plugin.Action;
import com.netease.mpay.plugin.MPayPluginExecutor;
import com.netease.mpay.server.response.LoginResponse3;
import com.netease.mpay.widget.AnalyticsTracker;

public class MPayBridge {

    private static MPayBridge instance = null;

    /**
     * Volatile so an executor registered on one thread is seen by support checks on another; an
     * executor whose action is neither LOGIN nor PAY is never stored.
     */
    private volatile MPayPluginExecutor loginExecutor = null;
    private volatile MPayPluginExecutor payExecutor = null;

    private static String PREF_NAME = "mpay_login_memo";

    public static void markNotNewUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // apply writes to disk in the background but updates the in-memory value at once, so an
        // isNewUser call right after already sees false.
        sp.edit().putBoolean("isNewUser", false).apply();
        Logger.info("mpay-cloudNow set is not new user");
    }

    public static boolean isNewUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Logger.info("mpay-cloudGet isNewUser value:" + sp.getBoolean("isNewUser", true));
        return sp.getBoolean("isNewUser", true);
    }


    /**
     * Double-checked locking: the unlocked check skips the lock once an instance exists, and the
     * locked recheck keeps two racing threads from each building one.
     */
    public static MPayBridge getInstance() {
        if (instance == null) {
            synchronized (MPayBridge.class) {
                if (instance == null) {
                    instance = new MPayBridge();
                }
            }
        }
        return instance;
    }

    public MPayPluginExecutor getLoginExecutor() {
        return loginExecutor;
    }

    public void login(final String accountName, final String password, final String sessionToken, final String deviceId, final String clientType, final Context context, final String gameId, final String gameChannel, final MpayConfig mpayConfig, final BackgroundAuthenticationCallback callback) {
        // With no callback there is nobody to report to, so the attempt is only logged to
        // analytics as a failure and nothing else runs.
        if (callback == null) {
            AnalyticsTracker.logLoginFinish(context, gameId, (Integer) null, "fail");
            return;
        }

        // The context must be an Activity; anything else fails here with ClassCastException before
        // the permission check starts.
        final Activity activity = (Activity) context;
        // The login task is built and started only when the permission check reports success;
        // other outcomes go to the BackgroundAuthListener wrapping the same callback.
        ApiManager.getInstance().checkPermissionAndLogin(activity, gameId, gameChannel, mpayConfig, new ApiManager.SuccessCallback() {
            @Override
            public void onSuccess() {
                BackgroundLoginTask task = new BackgroundLoginTask(activity, gameId, gameChannel, new BaseLoginTask.LoginOptions(), accountName, password, sessionToken, deviceId, clientType, true, new BaseLoginTask.LoginCallback() {
                    @Override
                    public void onFailure(RequestCallback.ErrorCode2 err, String errMsg) {
                            callback.onLoginFail(errMsg);
                    }

                    @Override
                    public void onSuccess(String token, LoginResponse3 loginResp) {
                            callback.onLoginSuccess(new UserExt(token, loginResp));
                    }
                });
                task.execute();
            }
        }, null, null, new AuthListener2.BackgroundAuthListener(callback));
    }

    public MPayPluginExecutor getPayExecutor() {
        return payExecutor;
    }

    public boolean isSupportNeteaseCloudLogin() {
        // Reports false until a LOGIN executor has been registered; after that, the executor's own
        // isSupport decides.
        if(getLoginExecutor() != null) {
            Logger.info("mpay-cloud,云游戏exector不为空，返回isSupport:"+getLoginExecutor().isSupport());
            return getLoginExecutor().isSupport();
        }
        Logger.info("mpay-cloud,云游戏exector为空，isSupportNeteaseCloudLogin返回false");
        return false;
    }

    public boolean isPaySupported() {
        return getPayExecutor() != null && getPayExecutor().isSupport();
    }

    public boolean isCallbackClassExist(){
        boolean exist = false;
        try {
            // Probes by name whether the plugin Callback class can be loaded; any Throwable from
            // loading, such as ClassNotFoundException, leaves exist false.
            Class target = Class.forName("com.netease.mpay.plugin.Callback");
            if (target != null) {
                exist =true;
            }
        } catch (Throwable e) {
        }
        Logger.info("mpay-cloud,isCallbackClassExist:"+exist);
        return exist;
    }

    public void registerExecutor(MPayPluginExecutor executor) {
        if(executor.getAction() == Action.LOGIN) {
            loginExecutor = executor;
        } else if (executor.getAction() == Action.PAY){
            payExecutor = executor;
        }
    }
}
