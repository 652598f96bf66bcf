/*
 * Trades a stored session's uid and token for a new ticket through a CreateTicketRequest. The
 * constructor calls initialize, not pauseTask. enableRetry and disableRetry call super.pauseTask
 * and super.resumeTask directly, and the pauseTask and resumeTask overrides route to them, so
 * every call ends in the base versions.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.CreateTicketRequest;
import com.netease.mpay.server.response.AlipayOrderResponse;

public class RelogTask extends BaseTask {
    /**
     * Checked on every run in fetchSession, not in the constructor, so a null session fails only
     * when the task runs.
     */
    private final AccountInfo session;

    public RelogTask(Activity activity, String context, String gameId, AccountInfo session, RequestCallback<AlipayOrderResponse> callback) {
        super(activity, context, gameId, callback);
        this.session = session;
        super.initialize();
    }

    /**
     * Must call super.pauseTask: this.pauseTask is overridden to call enableRetry, so calling it
     * here would recurse until the stack overflows.
     */
    public RelogTask enableRetry() {
        super.pauseTask();
        return this;
    }

    protected final AlipayOrderResponse fetchSession(BaseTask<AlipayOrderResponse>.RunContext context) throws ServerException {
        String msgFailed = this.context.getString(R.string.netease_mpay__err_login_expired_and_login_again);
        // A missing session, uid or token fails with the login-expired message before any
        // request.
        if(session == null || TextUtils.isEmpty(session.uid) || TextUtils.isEmpty(session.token)) {
            throw new ServerException.ParamException(msgFailed);
        }
        ServerClient client = new ServerClient(this.context, this.config, this.environment);
        // The last argument is always the fixed string "2".
        AlipayOrderResponse response = (AlipayOrderResponse)client.execute(new CreateTicketRequest(context.getUser().deviceId, session.uid, session.token, "2"));
        return response;
    }

    /**
     * Calls super.resumeTask for the same reason: resumeTask is overridden to call back into this
     * method.
     */
    public RelogTask disableRetry() {
        super.resumeTask();
        return this;
    }

    @Override
    protected Object runInBackground(RunContext context) throws ServerException {
        return fetchSession(context);
    }

    @Override
    public BaseTask resumeTask() {
        return disableRetry();
    }

    @Override
    public BaseTask pauseTask() {
        return enableRetry();
    }
}
