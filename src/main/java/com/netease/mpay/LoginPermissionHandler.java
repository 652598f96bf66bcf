/*
 * Starts a login for one app id and channel. Before logging in it checks that config item 2 is
 * available and, when required, requests storage permission. The constructor reads `AccountConfig`
 * once and builds a single `LoginTask`; `startLogin` is the entry point. `performLogin` runs
 * whether permission is granted or denied. When permission is required and `isQOrLater` is true,
 * `performLogin` initializes the task. The first time, it saves the options flag and requests URI
 * write access before executing the task; later, or on the other path, it executes the task
 * directly.
 */
package com.netease.mpay;

import android.Manifest;
import android.app.Activity;

import com.netease.mpay.data.AccountManager;
import com.netease.mpay.config.Options;
import com.netease.mpay.data.store.ConfigStore;
import com.netease.mpay.storage.EncryptedFileStore;
import com.netease.mpay.storage.media.MediaStoreHelper;
import com.netease.mpay.server.response.AccountConfig;
import com.netease.mpay.server.response.ChannelDetail;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.LoginTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.widget.PermissionUtils;

import java.util.ArrayList;

public class LoginPermissionHandler {
    /**
     * These three are fixed at construction from item 2, so later changes to the stored config do
     * not affect this instance.
     */
    private final boolean channelAvailable;
    private final boolean permissionRequired;
    private final boolean thirdPartyMode;
    private MpayConfig config;
    private Activity activity;
    private String appId;
    private String channelId;
    private LoginTask loginFlow;
    private BaseLoginTask.LoginCallback callback;

    public LoginPermissionHandler(Activity activity, String appId, String channelId, MpayConfig config, BaseLoginTask.LoginCallback callback) {
        this.activity = activity;
        this.appId = appId;
        this.channelId = channelId;
        this.config = config;
        this.callback = callback;

        AccountConfig accountConfig = AccountConfig.load(activity, appId);
        channelAvailable = accountConfig.findItem(2).available;
        ChannelDetail channelDetail = accountConfig.getConfig(2);
        permissionRequired = channelDetail.permissionRequired;
        thirdPartyMode = channelDetail.thirdPartyMode;
        // One task is built here, so `initialize` and `execute` both act on the same object.
        this.loginFlow = new LoginTask(activity, appId, channelId, callback);
    }

    private void performLogin() {
        if (permissionRequired && EncryptedFileStore.isQOrLater()) {
            // `initialize` runs on every login along this path, even when the options flag is
            // already set.
            loginFlow.initialize();

            AccountManager accountStore = new AccountManager(activity, appId);
            AccountManager.SettingsStore accountSettingsStore = accountStore.getSettingsStore();
            Options options = accountSettingsStore.getOptions();
            // `options.enabled` works as a once-only flag: after it is saved as true, later logins
            // skip the URI request and execute directly.
            if (!options.enabled) {
                options.enabled = true;
                ConfigStore configStore = new ConfigStore(activity, appId, 0L);
                // When no image is found, the label stays unchanged and a null URI is passed to
                // the request.
                MediaStoreHelper.ImageRef imageRef = configStore.queryImage((String) null);
                if (imageRef != null) {
                    options.label = imageRef.name;
                }
                // The options are saved before the request, so the flag is set whatever the
                // request's outcome.
                accountSettingsStore.saveOptions(options);

                PermissionUtils.requestUriWriteAccess(activity, appId, channelId, config, imageRef != null ? imageRef.uri : null,
                        new UriWriteAccessActivity.Callback2() {
                            @Override
                            public void onFinished() {
                                // On this path the login runs only from this callback; the
                                // `return` below stops a second `execute`.
                                loginFlow.execute();
                            }
                        });
                return;
            }
        }
        loginFlow.execute();
    }

    public void startLogin() {
        // Fails before touching the task; with a null callback it returns silently.
        if (!channelAvailable) {
            if (callback != null) {
                callback.onFailure(RequestCallback.ErrorCode2.ERR_DEFAULT, activity.getString(R.string.netease_mpay__login_err_login_channel_not_available));
            }
            return;
        }

        if (permissionRequired) {
            ArrayList<PermissionUtils.PermissionItem> permissions = new ArrayList<PermissionUtils.PermissionItem>() {
                {
                    // `thirdPartyMode` picks 3 or 2 as the last argument.
                    add(new PermissionUtils.PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.netease_mpay__login_guest_login_confirm,
                            R.string.netease_mpay__permission_reject_warning_write_sdcard, thirdPartyMode ? 3 : 2));
                }
            };

            PermissionUtils.request(activity, appId, channelId, config, permissions, true, new PermissionPage.PermissionCallback() {
                @Override
                public void onGranted() {
                    performLogin();
                }

                @Override
                public void onDenied(String permission) {
                    // Denial still proceeds, because `performLogin` never checks whether the
                    // permission was granted.
                    performLogin();
                }
            });
        } else {
            performLogin();
        }
    }
}
