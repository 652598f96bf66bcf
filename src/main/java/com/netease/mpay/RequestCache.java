/*
 * Keeps one shared cache for the account-settings request that ConfirmInfoTask runs, with entries
 * keyed by the caller's key plus the server config type. fetch answers at once from a complete
 * cached entry and still starts a refresh. requestLocked queues callbacks per key so that only one
 * task runs per key at a time. When the task finishes, its callback stores the new values, clears
 * the running flag and hands every queued callback the result. The first time settings are
 * present, a one-off server time offset sync also starts, and lifecycle monitoring is registered
 * if it is enabled.
 */
package com.netease.mpay;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.netease.mpay.data.AccountManager;
import com.netease.mpay.config.AccountSettings;
import com.netease.mpay.config.PayConfig;
import com.netease.mpay.config.ServerConfig;
import com.netease.mpay.login.ConfirmInfoTask;
import com.netease.mpay.server.response.AccountConfig;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.LoadingDialog;
import com.netease.mpay.widget.ServerClock;
import com.netease.mpay.widget.TaskExecutor;
import com.netease.mpay.widget.network.TimeSync;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestCache {

    private static RequestCache instance;
    /**
     * Guards the add to the callbacks list and the running flag, so two callers can never both
     * start a task for the same key.
     */
    private final Boolean lock = true;
    private LoadingDialog progressDialog;
    private HashMap<String, RequestState> states = new HashMap<String, RequestState>();
    /**
     * Both flags belong to the instance. After clearInstance, the next getInstance builds a new
     * cache in which they start false again.
     */
    private boolean timerStarted = false;
    private boolean redirectHandled = false;

    private RequestCache() {
    }

    public static RequestCache getInstance(Context context) {
        if (null != instance) {
            return instance;
        }
        synchronized (RequestCache.class) {
            if (null == instance) {
                instance = new RequestCache();
            }
        }
        return instance;
    }

    /**
     * Example: key "abc" with a server config whose type is 2 gives the entry "abc_2". With no
     * server config the entry is just "abc". A missing entry is created empty on first use.
     */
    private RequestState getState(Context context, String key) {
        synchronized (RequestState.class) {
            if (this.states == null) {
                this.states = new HashMap<String, RequestState>();
            }

            StringBuilder cache_key_builder = new StringBuilder(key);
            if (null != GlobalState.serverConfig) {
                cache_key_builder.append("_").append(GlobalState.serverConfig.getType());
            }
            
            String cache_key = cache_key_builder.toString();

            if (this.states.get(cache_key) == null) {
                this.states.put(cache_key, new RequestState());
            }

            return this.states.get(cache_key);
        }
    }

    /**
     * Returns an empty AccountConfig rather than null when nothing has been cached for the key.
     */
    public AccountConfig getCachedResponse(Context context, String key) {
        AccountConfig config = getState(context, key).response;
        if (config == null) {
            config = new AccountConfig();
        }
        return config;
    }

    public void clearInstance() {
        instance = null;
    }

    public void fetch(final Activity activity, final String key, boolean need_dialog, RequestCallback callback) {

        // not neccessary show progress dialog
        final RequestState state = getState(activity, key);
        // A cache hit needs result, response and errorInfo all set, and the entry must have been
        // filled for the current channel name.
        if (null != state.result && null != state.response && null != state.errorInfo && TextUtils.equals(state.cacheKey, GlobalState.channelName)) {
            if (null != callback) {
                callback.onSuccess(state.result, state.response);
            }
            // After a hit, the refresh still runs, but with no dialog and a null callback. The
            // null is queued and later skipped by the null checks, and the task is told that no
            // caller is waiting.
            need_dialog = false;
            callback = null;
        }

        requestLocked(activity, key, need_dialog, callback);
    }

    private void requestLocked(final Activity activity, final String key, boolean need_dialog, RequestCallback callback) {
        synchronized (lock) {
            getState(activity, key).callbacks.add(callback);
            // If a task is already running for this key, the callback just waits in the list and
            // receives that task's result.
            if (getState(activity, key).running) {
                return;
            }
            getState(activity, key).running = true;
        }

        if (need_dialog) {
            // One loading dialog is shared by all keys and created on demand. takeCallbacks closes
            // it and drops it.
            if (null == progressDialog) {
                progressDialog = LoadingDialog.create(activity, false);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        ConfirmInfoTask task = new ConfirmInfoTask(
                activity,
                key,
                getState(activity, key).result,
                getState(activity, key).response,
                new ConfirmInfoTask.ConfirmInfoCallback() {
                    // Records the current channel name as the entry's cache key. It overwrites
                    // only the fields the result carries, so a partial result keeps the older
                    // values.
                    private ArrayList<RequestCallback> takeCallbacks(String cacheKey, ConfirmInfoTask.ConfirmInfoResult result) {
                        getState(activity, cacheKey).cacheKey = GlobalState.channelName;
                        if (null != result && null != result.info) {
                            getState(activity, cacheKey).result = result.info;
                        }
                        if (null != result && null != result.userInfo) {
                            getState(activity, cacheKey).response = result.userInfo;
                        }
                        if (null != result && null != result.confirmInfo) {
                            getState(activity, cacheKey).errorInfo = result.confirmInfo;
                        }
                        synchronized (lock) {
                            getState(activity, cacheKey).running = false;
                        }

                        AccountSettings accountSettings = getState(activity, cacheKey).result;
                        if (!timerStarted && null != accountSettings) {
                            timerStarted = true;
                            TaskExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    long serverTime = TimeSync.getInstance().getServerTime();
                                    long time_diff_s = 0;
                                    if(serverTime > 0) {
                                        // Offset in whole seconds. Example: a server time of
                                        // 1,000,005,000 ms against a local time of 1,000,000,000
                                        // ms gives 5. A server time of zero or less leaves the
                                        // offset at 0.
                                        time_diff_s = (serverTime - System.currentTimeMillis()) / 1000 ;
                                    }
                                    ServerClock.Offset.set(time_diff_s);
                                    AnalyticsTracker.getInstance().setTimeOffset(ServerClock.Offset.get());
                                }
                            });
                        }
                        // Runs at most once per instance and needs API 14 or later. The install id
                        // comes from the current account, if there is one. The flag is set even
                        // when monitoring is disabled.
                        if (!redirectHandled && null != accountSettings) {
                            if (accountSettings.monitorEnabled) {
                                if (Build.VERSION.SDK_INT >= 14) {
                                    String inst_id = null;
                                    PayConfig payConfig = new AccountManager(activity, cacheKey).getAccountStore().getCurrentAccount();
                                    if (null != payConfig) {
                                        inst_id = payConfig.instId;
                                    }
                                    LifecycleMonitor.register(activity.getApplication(), cacheKey, inst_id, accountSettings.monitorParams);
                                }
                            }
                            redirectHandled = true;
                        }
                        if (null != progressDialog && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        // The list is swapped for a new one, so each queued callback is called
                        // only once.
                        ArrayList<RequestCallback> callbacks = getState(activity, cacheKey).callbacks;
                        getState(activity, cacheKey).callbacks = new ArrayList<RequestCallback>();
                        return callbacks;
                    }

                    @Override
                    public void onSuccess(ConfirmInfoTask.ConfirmInfoResult result) {
                        // The cache store is refreshed before the callbacks run. The callbacks
                        // receive the task's own result fields, not the merged cache entry.
                        AccountManager manager = new AccountManager(activity, key);
                        manager.getCacheStore().refresh();
                        ArrayList<RequestCallback> callbacks = takeCallbacks(key, result);
                        for (RequestCallback cb : callbacks) {
                            if (null != cb) {
                                cb.onSuccess(result.info, result.userInfo);
                            }
                        }
                    }

                    @Override
                    public void onError(ConfirmInfoTask.ConfirmErrorType errorType, String msg, ConfirmInfoTask.ConfirmInfoResult result) {
                        // Errors also pass through takeCallbacks, so any partial data is kept and
                        // the running flag is cleared before the failure is reported.
                        ArrayList<RequestCallback> callbacks = takeCallbacks(key, result);
                        for (RequestCallback cb : callbacks) {
                            if (null != cb) {
                                cb.onFailure(errorType, msg);
                            }
                        }
                    }
                },
                callback == null);
        task.execute();
    }

    public interface RequestCallback {
        void onSuccess(AccountSettings accountSettings, AccountConfig response);
        void onFailure(ConfirmInfoTask.ConfirmErrorType errorType, String msg);
    }

    /**
     * Per-key entry. callbacks wait for the running task, result, response and errorInfo are the
     * cached values, and cacheKey is the channel name they were stored under.
     */
    private class RequestState {
        ArrayList<RequestCallback> callbacks = new ArrayList<RequestCallback>();
        Boolean running = false;
        AccountSettings result = null;
        AccountConfig response = null;
        ServerConfig errorInfo = null;
        String cacheKey = null;
    }
}
