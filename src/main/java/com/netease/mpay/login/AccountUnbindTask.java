/*
 * Unbinds a stored account in two phases: the constructor deletes it from the account repository
 * at once, and the background run drops the sessions of the records that removal returned and,
 * when the account has both a uid and a token, sends an unbind request to the server. When the
 * entity flag is set, the removed records are not kept, so the list stays empty and only the
 * server request runs in the background.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.data.AccountManager;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.UnbindRequest;

import java.util.ArrayList;

/**
 * Removes an account from local storage in the constructor, then clears its session and
 * tells the server in the background.
 */
public class AccountUnbindTask extends BaseTask<Void> {
    /**
     * The account passed in; it is read again in the background to build the unbind request.
     */
    private AccountInfo account;
    /**
     * Records returned by the local removal; the list starts empty and is filled only when entity
     * is false.
     */
    private ArrayList<AccountInfo> accounts;

    public AccountUnbindTask(Activity activity, String userName, String accountKey,
            AccountInfo account, boolean entity) {
        super(activity, userName, accountKey, null);
        super.initialize();
        this.account = account;

        this.accounts = new ArrayList<AccountInfo>();

        // Without an account or a uid nothing is removed locally, and the list stays empty.
        if (null == account || TextUtils.isEmpty(account.uid))
            return;

        AccountManager.Accounts repo = new AccountManager(activity, userName).getAccounts();

        String key = account.uid;
        String entityKey = account.token;

        if (entity)
            repo.removeAccount(key, entityKey);
        else
            accounts = repo.removeAccount(key, entityKey);
    }

    /**
     * Walks the removed records and skips any without a uid or a token. For a type-1 record whose
     * uid still appears among the database's type-1 accounts, the method returns at once, which
     * also skips the remaining records and the server request. Otherwise each record's session is
     * removed by uid.
     */
    protected Void removeAccounts(TaskExecutor task) throws ServerException {

        for (AccountInfo entry : this.accounts) {
            if (TextUtils.isEmpty(entry.uid) || TextUtils.isEmpty(entry.token))
                continue;

            if (1 ==entry.type) {
                boolean havePhoneAccount = false;
                for (AccountInfo phoneAccount : task.database.getAccounts()
                        .findByType(1)) {
                    if (TextUtils.equals(entry.uid, phoneAccount.uid)) {
                        havePhoneAccount = true;
                        break;
                    }
                }

                if (havePhoneAccount){
                    return null;
                }
            }

            // the account's token went with the account record
            task.database.getSessions().remove(entry.uid);

        }

        // The device id for the request comes from the task's pay config, so this step needs the
        // executor passed in.
        if (null != account && !TextUtils.isEmpty(account.uid)
                && !TextUtils.isEmpty(account.token)) {
            ServerClient<Void> client = new ServerClient<Void>(activity, userName, accountKey);
            UnbindRequest request = new UnbindRequest(userName, task.getPayConfig().deviceId,
                    account.token, account.uid);
            client.send(request);
        }

        return null;
    }

    @Override
    protected Object runInBackground(TaskExecutor task) throws ServerException {
        return removeAccounts(task);
    }
}
