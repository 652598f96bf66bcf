/*
 * Asks the user to confirm continuing after the server reports an account change, and turns the
 * answer into the task's Boolean result. handle moves to the UI thread and shows the alert. The
 * callback's answer goes to setResult, which execute in ServerTask waits for.
 */
package com.netease.mpay.server.task;

import android.app.Activity;
import android.content.DialogInterface;

import com.netease.mpay.ContactUtils;
import com.netease.mpay.R;
import com.netease.mpay.widget.Alerter;

public class AccountChangedTask extends ServerTask<Integer, Boolean> {
    public interface AccountChangedCallback {
        void onResult(boolean success);
    }

    public AccountChangedTask(Activity caller, String userId, String token) {
        super(caller, userId, token);
    }

    @Override
    protected void handle(final Integer errorCode) {
        resultHolder.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAccountChangedAlert(resultHolder, userId, errorCode, new AccountChangedCallback() {
                    @Override
                    public void onResult(boolean success) {
                        AccountChangedTask.this.setResult(success);
                    }
                });
            }
        });
    }

    /**
     * A null errorCode means there is nothing to confirm, so the callback gets true at once and no
     * dialog appears. Otherwise the message is built from the error code through ContactUtils; OK
     * reports true and Cancel reports false.
     */
    public static void showAccountChangedAlert(Activity activity, String userId, Integer errorCode, final AccountChangedCallback callback) {
        if (errorCode == null) {
            callback.onResult(true);
        } else {
            Alerter alerter = new Alerter(activity);
            alerter.setStatTags("account_changed_alert", "login", "cancel");

            alerter.showMessageDialog(ContactUtils.getServerString(activity, userId, R.string.netease_mpay__login_account_changed_warning, errorCode),
                    activity.getString(R.string.netease_mpay__ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onResult(true);
                        }
                    }, activity.getString(R.string.netease_mpay__cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onResult(false);
                        }
                    }, false);
        }
    }
}
