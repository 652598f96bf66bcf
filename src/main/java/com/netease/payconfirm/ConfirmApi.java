/*
 * Public entry point of the confirm SDK. onAppCreate registers the activity observer and push
 * receiver, but only in the main process. init then records the activity and callback, initializes
 * Config and EventManager, subscribes to foreground and background changes, and uploads the push
 * token if no upload has succeeded yet. Each return to the foreground pulls pending events for the
 * stored accounts, and any event id received is queued in EventManager. The other methods start
 * network tasks (confirm, cancel, query) or pass settings through to the shared Config singleton.
 */
package com.netease.payconfirm;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.netease.payconfirm.api.base.ApiCallback;
import com.netease.payconfirm.api.base.ApiResponse2;
import com.netease.payconfirm.request.QueryEventRequest;
import com.netease.payconfirm.response.CancelEventResponse;
import com.netease.payconfirm.response.ConfirmEventResponse;
import com.netease.payconfirm.response.PullEventResponse;
import com.netease.payconfirm.response.QueryEventResponse;
import com.netease.payconfirm.response.TokenUpdateResponse;
import com.netease.payconfirm.task.CancelEventTask;
import com.netease.payconfirm.task.ConfirmEventTask;
import com.netease.payconfirm.task.PullEventTask;
import com.netease.payconfirm.task.QueryEventTask;
import com.netease.payconfirm.task.TokenUpdateTask;
import com.netease.payconfirm.app.ActivityObserver;
import com.netease.payconfirm.push.PushReceiver;
import com.netease.payconfirm.store.ConfirmStore;
import com.netease.payconfirm.util.AppUtils;
import com.netease.payconfirm.widget.log.Logger;
import com.netease.payconfirm.widget.net.NameValuePair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConfirmApi {
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ConfirmApi instance;
    private Activity activity = null;
    private boolean initialized = false;
    private ConfirmCallback callback = null;
    /**
     * One listener object is kept so that the instance added in init is the same one removed in
     * resetConfirmSdk.
     */
    private final ActivityObserver.ForegroundListener lifecycleListener = new ActivityObserver.ForegroundListener() {
        @Override
        public void onForeground() {
            Logger.debug("onForeground");
            // Pulls pending events on every return to the foreground, then clears EventManager's
            // background flag.
            ConfirmApi.this.doPullEvent();
            EventManager.getInstance().inBackground = false;
        }

        @Override
        public void onBackground() {
            Logger.debug("onBackground");
            EventManager.getInstance().inBackground = true;
        }

        @Override
        public void onAppDestroyed(Activity currentActivity) {
            // On app destruction the SDK state is cleared and the push receiver is unregistered,
            // using the application of the activity passed in.
            ConfirmApi.getInstance().resetConfirmSdk();
            PushReceiver.unregister(currentActivity.getApplication());
        }
    };

    private ConfirmApi() {
    }

    private void updateNgPushToken() {
        Logger.debug("Enter doNgTokenUpdate");
        // The upload flag is cleared first and set true only on a successful response, so a
        // skipped or failed upload leaves it false and the next init or device id change tries
        // again.
        ConfirmStore.getInstance().saveNgTokenUpload(this.activity, false);
        if (!Config.getInstance().isNgPushEnabled()) {
            Logger.debug("ngpush_enabled is false, update ngpush token task is ignore");
            return;
        }
        String ngtoken = Config.getInstance().getNgToken();
        if (TextUtils.isEmpty(ngtoken)) {
            Logger.debug("ngpush_token is null, update ngpush token task is ignore");
        } else {
            // Runs asynchronously; the flag is updated later in onResult, not before this method
            // returns.
            new TokenUpdateTask(ngtoken, new ApiCallback<TokenUpdateResponse>() {
                @Override
                public void onResult(ApiResponse2<TokenUpdateResponse> response) {
                    if (response.success) {
                        ConfirmStore.getInstance().saveNgTokenUpload(ConfirmApi.this.activity, true);
                    }
                }
            }).execute();
        }
    }

    public static ConfirmApi getInstance() {
        if (instance == null) {
            synchronized (ConfirmApi.class) {
                if (instance == null) {
                    instance = new ConfirmApi();
                }
            }
        }
        return instance;
    }

    public static void onAppCreate(Application application) {
        boolean isMainProcess;
        // Logging starts off here; Config.setDebugMode can turn it back on later.
        Logger.setDebugEnabled(false);
        if (application == null) {
            isMainProcess = false;
        } else {
            // compare the process declared for the app with the one running now
            String defined = AppUtils.getProcessName(application);
            String current = AppUtils.getCurrentProcessName(application);
            Logger.debug(String.format("defined:%s, current:%s", defined, current));
            // Counts as the main process unless both names are known and differ, so a missing name
            // still registers. A null application counts as not main and is skipped.
            isMainProcess = true;
            if (!TextUtils.isEmpty(defined) && !TextUtils.isEmpty(current)) {
                isMainProcess = TextUtils.equals(defined, current);
            }
        }
        if (!isMainProcess) {
            Logger.debug("Enter onAppCreate ignore");
            return;
        }
        Logger.debug("Enter onAppCreate");
        ActivityObserver.register(application);
        PushReceiver.register(application);
    }

    /**
     * Appends each common parameter from the callback whose name is not already present, so values
     * the caller set win; e.g. params [uid] with common [uid, ver] gains only ver. Nothing happens
     * without a callback or when either list is null.
     */
    public void addCommonParams(List<NameValuePair> params) {
        boolean find;
        ConfirmCallback confirmCallback = this.callback;
        if (confirmCallback != null) {
            List<NameValuePair> commonParams = confirmCallback.getCommonParams();
            if (params != null && commonParams != null) {
                for (NameValuePair commonParam : commonParams) {
                    find = false;
                    Iterator<NameValuePair> it = params.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            NameValuePair gothisParam = it.next();
                            // A null entry on either side never counts as a match, so a null
                            // common parameter is always appended.
                            if (gothisParam != null && commonParam != null && TextUtils.equals(gothisParam.getName(), commonParam.getName())) {
                                find = true;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    if (!find) {
                        params.add(commonParam);
                    }
                }
            }
        }
    }

    public void cancelQrCodePay(String eventId, String gameId) {
        // Both ids must be non-empty, but only the event id goes to the task; the result is
        // ignored.
        if (!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(gameId)) {
            new CancelEventTask(eventId, new ApiCallback<CancelEventResponse>() {
                @Override
                public void onResult(ApiResponse2<CancelEventResponse> response) {
                }
            }).execute();
        }
    }

    public void confirmQrCodePay(String eventId, String gameId) {
        if (!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(gameId)) {
            // The response is ignored, so the caller gets no signal of success or failure.
            new ConfirmEventTask(eventId, gameId, "2", new ApiCallback<ConfirmEventResponse>() {
                @Override
                public void onResult(ApiResponse2<ConfirmEventResponse> response) {
                }
            }).execute();
        }
    }

    public void disableAutoPcOrderConfirmAlert(boolean disable) {
        Config.getInstance().setNotifyGameMode(disable);
    }

    public void doPullEvent() {
        Logger.debug("Enter doPullEvent");
        List<String> accountList = Config.getInstance().getAccountList();
        // Skipped when no accounts are stored or push is disabled.
        if (accountList == null || accountList.isEmpty()) {
            Logger.debug("user list empty, doPullEvent ignore");
        } else if (!Config.getInstance().isNgPushEnabled()) {
            Logger.debug("ngpush_enabled is false, doPullEvent is ignore");
        } else {
            new PullEventTask(accountList, new ApiCallback<PullEventResponse>() {
                @Override
                public void onResult(ApiResponse2<PullEventResponse> response) {
                    if (response.success && response.data != null) {
                        // The server's flag overwrites the local push switch, so a false reply
                        // also stops later pulls and token uploads until it is enabled again.
                        boolean ngpushEnable = response.data.ngpushEnabled;
                        Config.getInstance().setNgPushEnabled(ngpushEnable);
                        if (ngpushEnable && response.data != null && !TextUtils.isEmpty(response.data.eventId)) {
                            // Only a non-empty event id is queued, and only while the server
                            // reports push as enabled.
                            EventManager.getInstance().addEvent(response.data.eventId, "4");
                        }
                    }
                }
            }).execute();
        }
    }

    /**
     * callback must be non-null; it gets onSuccess only when the request succeeded, data exists,
     * status is 0 and qrCodeInfo is set, and onFailed with the response's code and message in
     * every other case.
     */
    public void getQrCodeInfo(String eventId, ConfirmApiCallback callback) {
        new QueryEventTask(new QueryEventRequest(eventId, 1), new ApiCallback<QueryEventResponse>() {
            @Override
            public void onResult(ApiResponse2<QueryEventResponse> response) {
                if (response.success) {
                    if (response.data == null) {
                        callback.onFailed(response.code, response.message);
                    } else if (response.data.status == 0 && response.data.qrCodeInfo != null) {
                        callback.onSuccess(response.data.qrCodeInfo);
                    } else {
                        callback.onFailed(response.code, response.message);
                    }
                } else {
                    callback.onFailed(response.code, response.message);
                }
            }
        }).execute();
    }

    public void init(Activity activity, String gameId, String deviceId, String mpaySdkVersion, ConfirmCallback callback) {
        Logger.debug(String.format("Enter init %s, %s", gameId, deviceId));
        // A repeat init resets the listener, activity and callback first, but Config keeps its
        // values from the first init because its own init runs only once.
        if (this.initialized) {
            Logger.debug("ConfirmApi has inited, reset Confirm SDK");
            resetConfirmSdk();
        }
        this.initialized = true;
        this.activity = activity;
        this.callback = callback;
        Config.getInstance().init(activity, gameId, deviceId, mpaySdkVersion);
        EventManager eventManager = EventManager.getInstance();
        if (eventManager.initialized) {
            Logger.debug("EventManager has inited, reinit");
        }
        // EventManager's fields are overwritten on every init, so the newest activity and callback
        // replace any earlier ones.
        eventManager.initialized = true;
        eventManager.activity = activity;
        eventManager.callback = callback;
        // resetConfirmSdk removed the previous registration, so the listener is added once per
        // init.
        ActivityObserver.addListener(this.lifecycleListener);
        // Reads the stored flag, so a token uploaded in an earlier session is not sent again.
        if (!ConfirmStore.getInstance().hasNgTokenUpload(this.activity)) {
            updateNgPushToken();
        }
    }

    public void setNgPushEnabled(boolean enabled) {
        Config.getInstance().setNgPushEnabled(enabled);
    }

    public void showPcOrderConfirmAlert() {
        EventManager eventManager = EventManager.getInstance();
        Logger.debug("Enter gameNotifyShowDialog");
        String message;
        if (Config.getInstance().isNotifyGameMode()) {
            // In notify-game mode the next queued event is shown only when no dialog is open;
            // otherwise the reason is just logged.
            if (!eventManager.isDialogShowing()) {
                eventManager.showNextEvent();
                return;
            }
            message = "dialog is showing, gameNotifyShowDialog ignore";
        } else {
            message = "not notify game mode, gameNotifyShowDialog ignore";
        }
        Logger.info(message);
    }

    public void updateAccountList(List<String> accountList) {
        if (accountList != null) {
            Logger.debug("Enter updateAccountList, list = " + accountList);
            // Only the first 50 accounts are kept, copied out of the caller's list.
            if (accountList.size() > 50) {
                accountList = new ArrayList<>(accountList.subList(0, 50));
            }
            // Config saves the list only when it differs; the boolean here only picks the log
            // message.
            if (Config.getInstance().setAccountList(accountList)) {
                Logger.debug("updateAccountList success changed");
            } else {
                Logger.debug("updateAccountList don't change, ignore");
            }
        }
    }

    public void updateDeviceId(String newDeviceId) {
        Logger.debug(String.format("Enter updateDeviceId: %s", newDeviceId));
        // A changed device id re-uploads the token only if no upload has succeeded yet, whereas
        // updateNgToken uploads on every real token change.
        if (Config.getInstance().updateDeviceId(newDeviceId) && !ConfirmStore.getInstance().hasNgTokenUpload(this.activity)) {
            updateNgPushToken();
        }
    }

    public void updateNgToken(String ngToken) {
        Logger.debug(String.format("Enter updateNgToken: %s", ngToken));
        if (Config.getInstance().setNgToken(ngToken)) {
            updateNgPushToken();
        } else {
            Logger.debug("updateNgToken don't change, ignore");
        }
    }

    /**
     * Clears only this object's state and listener; Config and EventManager keep their values.
     */
    private void resetConfirmSdk() {
        Logger.debug("Enter resetConfirmSdk");
        ActivityObserver.removeListener(this.lifecycleListener);
        this.activity = null;
        this.initialized = false;
        this.callback = null;
    }
}
