package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;

/**
 * A withholding (sign) step of the account in use: request is the account as the contract
 * requests name it, read from the store when the task is made.
 */
public abstract class SignTaskBase extends BaseTask {

    /** The account the contract requests are made for: productCode its uid, orderNo its token. */
    public static class SignAccount {
        public final String productCode;
        public final String orderNo;

        SignAccount(AccountInfo account) {
            productCode = account != null ? account.uid : "";
            orderNo = account != null ? account.token : "";
        }
    }

    protected final SignAccount request;

    public SignTaskBase(Activity activity, String gameId, String key, RequestCallback callback) {
        super(activity, gameId, key, callback);
        request = new SignAccount(new AccountManager(activity, gameId).accounts().getCurrent(key));
    }
}
