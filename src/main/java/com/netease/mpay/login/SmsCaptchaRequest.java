/*
 * Requests an SMS code and routes the outcome to two callback objects instead of a
 * RequestCallback. runInBackground picks the request by the type of the params: a
 * SmsCaptchaLogoutCallback sends GetMobileSmsRequest for a stored uid with that account's token,
 * and anything else sends MobileCodeRequest to params.mobile with the login code type.
 * onTaskResult then calls onSent on success, params.onSuccess when the error maps to ERR_LOGOUT,
 * and onFailed in every other case.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.login.netcallback.TaskResult;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.GetMobileSmsRequest;
import com.netease.mpay.server.request.MobileCodeRequest;

/**
 * Asks the server for an SMS code. The send parameters say where it goes: a typed mobile number,
 * or the mobile bound to a stored account (SmsCaptchaLogoutCallback, sent with that account's
 * token). Their onSuccess hook runs when the server says the account's session is gone.
 */
public class SmsCaptchaRequest extends BaseTask<Void> {
    // code type of a login code
    private static final int CODE_TYPE_LOGIN = 1;

    public static class SmsSendParams {
        public final String mobile;
        public final String email;

        public SmsSendParams(String mobile, String email) {
            this.mobile = mobile;
            this.email = email;
        }

        public SmsSendParams(String mobile) {
            this(mobile, null);
        }

        /**
         * Empty here, so with plain SmsSendParams a logout result reaches no callback.
         */
        public void onSuccess(String message) {
        }
    }

    /** Code to a typed mobile number. */
    public static abstract class SmsCaptchaSuccessCallback extends SmsSendParams {
        public SmsCaptchaSuccessCallback(String mobile) {
            super(mobile);
        }

        @Override
        public abstract void onSuccess(String message);
    }

    /** Code to the mobile bound to the stored account uid. */
    public static abstract class SmsCaptchaLogoutCallback extends SmsSendParams {
        final String uid;

        public SmsCaptchaLogoutCallback(String uid) {
            // mobile stays null; only the uid and the stored token identify the target in
            // runInBackground.
            super(null);
            this.uid = uid;
        }

        @Override
        public abstract void onSuccess(String message);
    }

    public static abstract class SmsCaptchaCallback {
        public void onSent() {
        }

        public void onFailed(String message, ServerException.ServerErrorInfo errorInfo) {
        }
    }

    private final SmsSendParams params;
    private final SmsCaptchaCallback smsCallback;

    public SmsCaptchaRequest(Activity activity, String gameId, String key, SmsSendParams params, boolean loading, SmsCaptchaCallback callback) {
        // The RequestCallback is null because onTaskResult is overridden and never calls
        // dispatchResult.
        super(activity, gameId, key, null);
        this.params = params;
        this.smsCallback = callback;
        if (loading) {
            showLoading();
        }
    }

    @Override
    protected Object runInBackground(TaskContext context) throws ServerException {
        ServerClient<Void> client = new ServerClient<Void>(activity, gameId, accountKey);
        if (params instanceof SmsCaptchaLogoutCallback) {
            String uid = ((SmsCaptchaLogoutCallback) params).uid;
            // An unknown uid still sends the request, with an empty token, instead of failing
            // locally.
            AccountInfo account = context.accountManager.getAccounts().findByUid(uid);
            client.send(new GetMobileSmsRequest(context.user.deviceId, uid, account != null ? account.token : "", null));
        } else {
            client.send(new MobileCodeRequest(context.user.deviceId, params.mobile, CODE_TYPE_LOGIN));
        }
        // Returns null, so a success carries no data and only onSent is called.
        return null;
    }

    @Override
    protected void onTaskResult(TaskResult.Result result, RequestCallback callback) {
        if (result.succeeded) {
            smsCallback.onSent();
        } else if (RequestCallback.ErrorCode2.ERR_LOGOUT == result.errorCode) {
            params.onSuccess(result.message);
        } else {
            // extra holds the ServerException's error info; a runtime failure leaves it null, so
            // onFailed can receive null.
            smsCallback.onFailed(result.message, result.extra instanceof ServerException.ServerErrorInfo
                    ? (ServerException.ServerErrorInfo) result.extra : null);
        }
    }
}
