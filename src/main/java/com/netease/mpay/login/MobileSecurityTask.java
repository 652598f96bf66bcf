/*
 * Checks the security state of a mobile account and acts on it. The constructor hands a
 * SecurityResultHandler to SecurityBaseTask and starts the task. The handler then reports success,
 * opens the set-password flow for an unsafe account, or shows a dialog on error. Retrying from
 * that dialog builds and runs a new task with the same arguments.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.content.DialogInterface;

import com.netease.mpay.ApiManager;
import com.netease.mpay.ContactUtils;
import com.netease.mpay.MpayConfig;
import com.netease.mpay.R;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.LoginIntent2;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.response.ExtraFlagsResponse;
import com.netease.mpay.widget.Alerter;

public class MobileSecurityTask extends SecurityBaseTask {
    public interface SecurityCallback {
        void onSuccess();
        void onRetry();
    }

    /**
     * Holds every constructor argument, so it can rebuild the task for a retry and fill the
     * set-password intent.
     */
    private static class SecurityResultHandler implements RequestCallback<ExtraFlagsResponse> {
        MpayConfig config;
        Activity activity;
        String username;
        String password;
        SecurityCallback callback;
        AccountInfo account;
        Integer sceneId;
        Alerter dialog;

        public SecurityResultHandler(Activity activity,
                MpayConfig config,
                String username,
                String password,
                SecurityCallback callback,
                AccountInfo account,
                Integer sceneId) {
            this.activity = activity;
            this.username = username;
            this.config = config;
            this.password = password;
            this.callback = callback;
            this.account = account;
            this.sceneId = sceneId;
            this.dialog = new Alerter(activity);
        }

        @Override
        public void onError(ErrorCode2 error, String message) {
            // ERR_LOGOUT offers a login-again alert that calls onRetry. Other errors show a dialog
            // with the username filled into the message; its retry button starts a fresh
            // MobileSecurityTask, and its later button does nothing beyond closing the dialog.
            if (ErrorCode2.ERR_LOGOUT == error) {
                dialog.showAlertWithListener(message, activity.getString(R.string.netease_mpay__login_again), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onRetry();
                    }
                });
            } else {
                dialog.showMessageDialog(ContactUtils.getFormattedString(activity, username, R.string.netease_mpay__login_mobile_get_security_state_failed_template),
                        activity.getString(R.string.netease_mpay__retry),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int i) {
                                new MobileSecurityTask(activity, config, username, password, callback, account, sceneId).retry();
                            }
                        },
                        activity.getString(R.string.netease_mpay__retry_later),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int i) {
                                // Nothing to do.
                            }
                        }, false);
            }
        }

        @Override
        public void onSuccess(ExtraFlagsResponse response) {
            // A safe account calls onSuccess. Otherwise the set-password screen opens with the
            // account's uid, avatar url and token, the PREPAY flow and the scene id, and the
            // callback is not called here.
            if (response.isSafe()) {
                callback.onSuccess();
            } else {
                ApiManager.getInstance().openSetPassword(activity,
                        new LoginIntent2(new AuthIntent(new GameIntent.GameIntentArgs(this.username, this.password, this.config), null, account.uid, false), account.uid, account.avatarUrl, account.token, true, MobileLoginIntent.IntentFlow.PREPAY),
                        null, sceneId);
            }
        }
    }

    public MobileSecurityTask(Activity activity,
            MpayConfig config,
            String username,
            String password,
            SecurityCallback callback,
            AccountInfo account,
            Integer sceneId) {
        // The username and password go both to the base task and to the handler, which needs them
        // to retry and to build the intent.
        super(activity, username, password, account, new SecurityResultHandler(activity, config, username, password, callback, account, sceneId));
        super.execute();
    }
}
