/*
 * Confirms a QR login for the account stored under appId and records that its mobile is bound. The
 * constructor starts the task itself, so the caller does not call execute. In the background it
 * loads the account and rejects a missing account or empty token. It then sends a confirm request
 * with the reply's uuid, the device id, the token, the stored item's second value and extra, and
 * saves the account with both mobile flags set. onTaskResult refreshes the account store before
 * passing the result to BindResultCallback, using the uid and account captured in runRequest.
 */
package com.netease.mpay.login;

import com.netease.mpay.data.AccountManager;
import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.config.PairItem;
import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.login.netcallback.TaskResult;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.QrConfirmRequest;
import com.netease.mpay.server.response.LoginResponse2;

public class BindPhoneTask extends BaseTask<Void> {

    private String appId;
    private LoginResponse2 resultInfo;
    private String uid;
    private AccountInfo loginInfo;
    private BindResultCallback callback;
    private String extra;

    public interface BindResultCallback {
        void onError(RequestCallback.ErrorCode2 code, String msg);
        void onSuccess(String uid, AccountInfo login);
    }

    public BindPhoneTask(Activity activity, String gameId, String channelId, String appId, LoginResponse2 resultInfo, String extra, BindResultCallback callback) {
        super(activity, gameId, channelId, null);
        this.appId = appId;
        this.resultInfo = resultInfo;
        this.callback = callback;
        this.extra = extra;
        // Runs last, so appId, resultInfo, callback and extra are set before any background work.
        super.execute();
    }

    @Override
    protected Void runInBackground(ExecContext context) throws ServerException {
        return runRequest(context);
    }

    protected Void runRequest(ExecContext context) throws ServerException {
        loginInfo = context.database.getAccountStore().getAccount(appId);
        // The device id becomes the uid that onSuccess later reports.
        this.uid = context.getUser().deviceId;
        // The account goes on the context before the check below, so a null account may be set
        // here.
        context.setAccount(loginInfo);
        // Either case aborts with the login-expired message before any network call.
        if (null == loginInfo || TextUtils.isEmpty(loginInfo.token)) {
            throw new ServerException.ServerAbortException().withMessage(activity.getString(R.string.netease_mpay__err_login_expired_and_login_again));
        }

        PairItem phoneModel = context.database.getItem();
        // generate parameters
        ServerClient<Void> client = new ServerClient<>(activity, gameId, channelId);
        // The confirm request carries the uuid from the earlier login reply together with this
        // device's token.
        QrConfirmRequest qrConfirmRequest = new QrConfirmRequest(resultInfo.uuid, context.getUser().deviceId, loginInfo.token, phoneModel.second, extra);
        client.execute(qrConfirmRequest);

        // Both flags are set only after the confirm request returns without throwing, so a failed
        // request leaves the stored account unchanged.
        loginInfo.mobileBound = true;
        loginInfo.mobileVerified = true;

        context.database.getAccountStore().saveAccount(loginInfo, channelId, true);
        return null;
    }

    @Override
    protected void onTaskResult(TaskResult.Result callback, RequestCallback requestCallback) {

        // The stored accounts are read again whether the task succeeded or failed.
        new AccountManager(activity, gameId).getAccountStore().refresh(activity);

        super.onTaskResult(callback, new RequestCallback<Void>() {
            @Override
            public void onError(ErrorCode2 code, String msg) {
                // The result callback is optional; with none, results are dropped after the
                // refresh above.
                if (null != BindPhoneTask.this.callback) {
                    BindPhoneTask.this.callback.onError(code, msg);
                }
            }

            @Override
            public void onSuccess(Void item) {
                if(null != BindPhoneTask.this.callback) {
                    // uid and loginInfo are the values runRequest stored during the successful
                    // run.
                    BindPhoneTask.this.callback.onSuccess(uid, loginInfo);
                }
            }
        });
    }
}
