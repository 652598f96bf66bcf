/*
 * Verifies an account's password on the server and, on success, stores the returned token on the
 * locally saved account. requestVerify sends the device id, email, password and type, then looks
 * the stored account up by its account key. If the reply has a non-empty token, it replaces the
 * saved token and saves the account, flagged with whether it is the current one.
 * showPasswordDialog wraps this in a PasswordInputDialog: an empty entry shows an error, otherwise
 * a task with type 1 runs. Errors appear in the dialog, and success dismisses it and passes the
 * token to a PasswordCallback.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.config2.ConfigLoader;
import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.PasswordVerifyRequest;
import com.netease.mpay.server.response.AlipayOrderResponse;
import com.netease.mpay.widget.PasswordInputDialog;

public class PasswordVerifyTask extends BaseTask<AlipayOrderResponse> {
    /**
     * Receives the new token after a successful check, or is told that the dialog was cancelled.
     */
    public interface PasswordCallback {
        public void onPasswordEntered(String token);
        public void onCancel();
    }
    /**
     * Key used to find the stored account after the request; the server itself is sent email, not
     * this value.
     */
    private String account;
    private String email;
    private String password;
    /**
     * Sent to the server as-is; showPasswordDialog passes 1.
     */
    int type;

    public PasswordVerifyTask(Activity activity, String userName, String sessionId,
            String account, String email, String password, int verifyType,
            RequestCallback callback) {
        super(activity, userName, sessionId, callback);
        this.account = account;
        this.email = email;
        this.password = password;
        this.type = verifyType;
        super.showLoading();
    }

    protected AlipayOrderResponse requestVerify(TaskContext context) throws ServerException {
        ServerClient<AlipayOrderResponse> client = new ServerClient<AlipayOrderResponse>(activity, userName, sessionId);
        AlipayOrderResponse response = client.request(new PasswordVerifyRequest(context.getDeviceInfo().deviceId, email,
                password, type));

        // The stored account is fetched by the account key, and it changes only when the server
        // returned a non-empty token; an empty or missing token leaves it as it was.
        AccountInfo acc = context.accountManager.getAccountStore().getAccount(account);
        if (response != null && !TextUtils.isEmpty(response.token)) {
            acc.token = response.token;

            AccountInfo currentAcc = context.accountManager.getAccounts().getCurrent();
            // isSelected is true only when a current account exists and has the same uid; it is
            // passed to saveAccount alongside the session id.
            boolean isSelected = currentAcc != null
                    && TextUtils.equals(currentAcc.uid, acc.uid);
            context.accountManager.getAccountStore().saveAccount(acc, sessionId, isSelected);
        }

        return response;
    }

    @Override
    protected Object runInBackground(TaskContext context) throws ServerException {
        return requestVerify(context);
    }

    public static void showPasswordDialog(final Activity activity, final String userName,
            final String sessionId, String displayName, final String account, final String email,
            final PasswordCallback callback) {
        final PasswordInputDialog dialog = new PasswordInputDialog(activity);

        // The escape dictionary from a freshly loaded config is passed to the dialog along with
        // the display name.
        dialog.showVerify(displayName, new ConfigLoader(activity)
                .load().escapeDictionary, new PasswordInputDialog.InputCallback() {

            @Override
            public void onVerified(String password) {
                // An empty password is rejected inside the dialog without any server call.
                if (TextUtils.isEmpty(password)) {
                    dialog.showErrorRes(R.string.netease_mpay__input_password_to_verify_urs);
                    return;
                }
                new PasswordVerifyTask(activity, userName, sessionId, account,
                        email, password,
                        1,
                        new RequestCallback<AlipayOrderResponse>() {
                            @Override
                            public void onFailure(ErrorCode2 code, String message) {
                                // Failures leave the dialog open and show the server message in
                                // it.
                                showError(message);
                            }

                            @Override
                            public void onSuccess(AlipayOrderResponse response) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // A null response dismisses the dialog but calls neither
                                // onPasswordEntered nor onCancel.
                                if (response != null) {
                                    callback.onPasswordEntered(response.token);
                                }
                            }
                        }).execute();
            }

            private void showError(String errMsg) {
                dialog.showError(errMsg);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }
}
