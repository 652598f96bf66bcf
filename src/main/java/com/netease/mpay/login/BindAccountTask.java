/*
 * Logs in to an account in two server steps, both inside createRequest. It first sends a bind
 * check carrying the caller's ticket and the bind flag. If the check returns at least one option
 * while binding is off, the reply is kept in pendingResult and the task aborts. Otherwise it
 * builds an account login request that uses the ticket from the check reply. The wrapper built in
 * notifyCallback turns that abort into onCheckRequired, so callers see three outcomes instead of
 * the base class's two.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.config.AccountRules.AccountBindInfo;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.login.netcallback.TaskResult;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.AccountLoginRequest;
import com.netease.mpay.server.request.BindCheckRequest;
import com.netease.mpay.server.request.BindableRequest;
import com.netease.mpay.server.response.BindCheckResponse;
import com.netease.mpay.server.response.LoginResponse3;

public class BindAccountTask extends BaseLoginTask {

    public interface BindCallback {
        void onError(RequestCallback.ErrorCode2 code, String msg);
        void onCheckRequired(BindCheckResponse info);
        void onSuccess(String uid, LoginResponse3 response);
    }

    private String account;
    private String ticket;
    private BindCallback callback2;
    /**
     * Null until createRequest aborts for a pending check; a non-null value is what makes
     * onFailure report onCheckRequired instead of onError.
     */
    private BindCheckResponse pendingResult;

    public BindAccountTask(Activity activity, String gameId, String appId, LoginOptions options, String account, String ticket, BindCallback callback) {
        // The base gets a null callback; results reach callback2 only through the wrapper built in
        // notifyCallback.
        super(activity, gameId, appId, options, true, null);
        this.account = account;
        this.ticket = ticket;
        this.callback2 = callback;
        this.pendingResult = null;
    }

    @Override
    protected BindableRequest createRequest(TaskContext taskContext) throws ServerException {
        String udid = taskContext.database.getUdidStore().getUdid(activity);
        ServerClient<BindCheckResponse> sBinder = new ServerClient<BindCheckResponse>(activity, gameId, channelId);
        BindCheckResponse lookupResp = sBinder.execute(new BindCheckRequest(gameId, taskContext.user.deviceId, channelId, account, ticket, udid, options.bind));
        // Example: two options with options.bind false abort here; the same reply with
        // options.bind true goes on to log in.
        if(null != lookupResp.options && lookupResp.options.size() >= 1 && !options.bind) {
            pendingResult = lookupResp;
            throw new ServerException.ServerAbortException();
        } else {
            // The ticket sent is the one returned by the check, not the constructor's ticket.
            return new AccountLoginRequest(taskContext.user.deviceId, channelId, account, lookupResp.ticket, null, udid);
        }
    }

    @Override
    protected void onResponse(TaskContext taskContext, LoginResponse3 response) {
        // The last argument is true only for a non-temporary login, and temporary is unboxed, so
        // the response must carry it.
        saveLoginResult(taskContext, response, new AccountBindInfo(response, true), !response.temporary.booleanValue());
    }

    @Override
    protected void notifyCallback(TaskResult.Result<LoginResponse3> taskCallback, LoginCallback callback) {
        super.notifyCallback(taskCallback, new LoginCallback() {
            @Override
            public void onFailure(RequestCallback.ErrorCode2 code, String message) {
                // Any failure after a stored check reply is reported as onCheckRequired, whatever
                // its code and message.
                if(pendingResult != null) {
                    callback2.onCheckRequired(pendingResult);
                } else {
                    callback2.onError(code, message);
                }
            }

            @Override
            public void onSuccess(String uid, LoginResponse3 response) {
                callback2.onSuccess(uid, response);
            }
        });
    }
}
