/*
 * Drives the real-name step for a logged-in account. show() works out a uid and token, then either
 * asks first with a two-button dialog when the response carries a hint, or starts at once.
 * startRealname runs SetRealnameTask through ChainedActionTask. The listener hears onConfirm only
 * when the result status counts as set, and onCancel only from the dialog's cancel button.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.netease.mpay.MpayApi;
import com.netease.mpay.R;
import com.netease.mpay.SetRealnameCallback;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.server.response.LoginResponse3;
import com.netease.mpay.widget.Alerter;

/**
 * Shows the real-name prompt after login, falling back to stored account values when the response
 * has no uid or token.
 */
public class RealnameHelper {

    private Activity activity;
    private String userId;
    private String accountId;
    private RealnameListener listener;

    private LoginResponse3 loginResponse;
    private Dialog realnameDialog;
    /**
     * Account store opened with the userId given at construction.
     */
    private AccountManager dataStore;

    public RealnameHelper(Activity activity, String userId, String accountId, LoginResponse3 loginResponse, RealnameListener listener) {
        this.activity = activity;
        this.userId = userId;
        this.accountId = accountId;
        this.listener = listener;
        this.loginResponse = loginResponse;
        dataStore = new AccountManager(activity, userId);
    }

    /**
     * Only a status that counts as set closes the dialog and calls onConfirm. Any other status
     * leaves both as they are.
     */
    private void startRealname(String realName, String identifyNum) {
        SetRealnameCallback callback = new SetRealnameCallback() {
            @Override
            public void onFinish(int status) {
                if (MpayApi.RealnameStatus.isSet(status)) {
                    if (realnameDialog != null && realnameDialog.isShowing()) {
                        realnameDialog.dismiss();
                        realnameDialog = null;
                    }
                    listener.onConfirm();
                }
            }
        };
        ChainedActionTask realnameTask = new ChainedActionTask(activity, userId, accountId, new SetRealnameTask(realName,
                identifyNum, 1, null, callback));
        realnameTask.execute();
    }

    public void show() {

        // The response's uid and token are passed on as the realName and identifyNum arguments.
        String realName = loginResponse.uid;
        String identifyNum = loginResponse.token;

        AccountInfo bindRecentAcc = null;
        // Without a uid in the response, the stored account's uid is used in its place.
        if (TextUtils.isEmpty(realName)) {
            // Lookup by accountId. For example, with no uid in the response and a stored account
            // for accountId, that account's uid becomes realName.
            bindRecentAcc = dataStore.getAccounts().findByUid(accountId);
            realName = bindRecentAcc == null ? null : bindRecentAcc.uid;
        }

        // A stored token is looked up only when a uid is known, either from the response or from
        // the step above.
        if (TextUtils.isEmpty(identifyNum)) {
            if (!TextUtils.isEmpty(realName)) {
                // The account is looked up by uid only if the id lookup was not done; a null
                // account found by id is searched again here by uid.
                if (bindRecentAcc == null) {
                    bindRecentAcc = dataStore.getAccounts().findByUid(realName);
                }
                identifyNum = (bindRecentAcc == null) ? null : bindRecentAcc.token;
            }
        }

        // A non-empty hint is what decides whether the user is asked first.
        if (!TextUtils.isEmpty(loginResponse.realnameHint)) {

            // Copied to finals so the click listeners capture the resolved values.
            final String finalRealName = realName;
            final String finalIdentifyNum = identifyNum;

            Alerter alerter = new Alerter(activity, false);
            realnameDialog = alerter.showMessageDialog(loginResponse.realnameHint,
                    activity.getString(R.string.netease_mpay__register_realname),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startRealname(finalRealName, finalIdentifyNum);
                        }
                    }, activity.getString(R.string.netease_mpay__cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel runs once: the dialog field is nulled afterwards, so a later
                            // tap does nothing.
                            if (realnameDialog != null && realnameDialog.isShowing()) {
                                AccountInfo accountInfo = dataStore.getAccounts().findByUid(finalRealName);
                                // Only a stored, non-guest account flagged needsSave gets its bind
                                // state saved against accountId before the cancel is reported.
                                if (accountInfo != null && !accountInfo.guest && accountInfo.needsSave) {
                                    dataStore.getAccounts().saveBindState(accountInfo.userName, accountId);
                                }
                                realnameDialog.dismiss();
                                realnameDialog = null;
                                listener.onCancel();
                            }
                        }
                    }, false);
        } else {
            // Without a hint the step starts immediately, and onCancel is never called.
            startRealname(realName, identifyNum);
        }
    }

    public interface RealnameListener {
        void onConfirm();

        void onCancel();
    }
}
