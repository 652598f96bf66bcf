/*
 * Runs one account request in the background and returns the server's reply. runInBackground first
 * looks up the current account for accountKey and stores it in the account field, then calls
 * runForAccount, which by default casts the context to RunContext and calls fetchData. fetchData
 * sends an AccountRequest with the user id and the stored name and password, then sets displayName
 * to the normalized nickname of the context's account. The public constructor stores the
 * credentials and calls pauseTask; the protected one sets neither, so subclasses that override
 * runForAccount work without them.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.AccountRequest;
import com.netease.mpay.server.response.EmptyResponse;
import com.netease.mpay.widget.StringUtils;

public class AccountTask extends BaseTask {
    private String name;
    private String password;
    // the current account, for the steps of subclasses (runForAccount)
    protected com.netease.mpay.config.AccountInfo account;

    /** A step on the current account (subclasses override runForAccount); started by the caller. */
    protected AccountTask(Activity activity, String userName, String sessionId, RequestCallback callback) {
        super(activity, userName, sessionId, callback);
    }

    public AccountTask(Activity activity, String context, String commitId, String userName, String password, RequestCallback<EmptyResponse> callback) {
        super(activity, context, commitId, callback);
        this.name = userName;
        this.password = password;
        super.pauseTask();
    }

    protected EmptyResponse fetchData(BaseTask<EmptyResponse>.RunContext context) throws ServerException {
        ServerClient client = new ServerClient(this.context, this.config, this.environment);
        // The cast expects the client to return an EmptyResponse for this request; any other type
        // fails with a ClassCastException inside the background step.
        EmptyResponse response = (EmptyResponse)client.execute(new AccountRequest(this.config, context.getUser().userId, this.name, this.password));
        response.displayName = StringUtils.normalize(context.getAccount().nickname);
        return response;
    }

    @Override
    protected Object runInBackground(RunContext context) throws ServerException {
        // Set before runForAccount so that overrides can read the account field during their step.
        account = context.database.getAccounts().getCurrent(accountKey);
        return runForAccount(context);
    }

    /**
     * The default step ignores the account field and only issues the request in fetchData;
     * subclasses replace it with their own work.
     */
    protected Object runForAccount(TaskContext context) throws ServerException {
        return fetchData((RunContext) context);
    }
}
