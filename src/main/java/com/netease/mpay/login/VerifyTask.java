/*
 * Checks and then requests verification for a user in two steps. fetchVerify first sends a
 * CheckVerifyRequest; if its value is true it returns null, and the wrapping callback turns that
 * into onEmpty. Otherwise it sends a VerifyRequest and returns that status, which reaches
 * onSuccess. Errors go to onError. Every path tolerates a null listener, in which case all results
 * are dropped.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.CheckVerifyRequest;
import com.netease.mpay.server.request.VerifyRequest;
import com.netease.mpay.server.response.BooleanResponse;
import com.netease.mpay.server.response.ResponseStatus;

public class VerifyTask extends BaseTask {

    /**
     * Receives the outcome: onSuccess with the status of the second request, onEmpty when the
     * first check ends the task, onError on failure.
     */
    public interface ResultListener {
        void onSuccess(ResponseStatus response);
        void onEmpty();
        void onError(RequestCallback.ErrorCode2 errorCode, String message);
    }

    private String userName;
    private String password;

    public VerifyTask(Activity activity, String context, String gameId, String userName, String password, final ResultListener listener) {
        // The callback is built inline around the listener; listener is final so the anonymous
        // class can capture it.
        super(activity, context, gameId, new RequestCallback<ResponseStatus>() {

            @Override
            public void onError(RequestCallback.ErrorCode2 errorCode, String errorDesc) {
                if (listener != null) {
                    listener.onError(errorCode, errorDesc);
                }
            }

            @Override
            public void onSuccess(ResponseStatus data) {
                if  (null == listener) {
                    return;
                }

                // Null data comes from the early return in fetchVerify after a positive check.
                if (data == null ) {
                    listener.onEmpty();
                    return ;
                }

                listener.onSuccess(data);
                return ;
            }
        });
        this.userName = userName;
        this.password = password;
        super.pauseTask();
    }

    protected ResponseStatus fetchVerify(BaseTask<ResponseStatus>.RunContext context) throws ServerException {
        ResponseStatus result = null;
        // The device id is what goes into both requests, stored in a variable named userId.
        String userId = context.getUser().deviceId;
        ServerClient client = new ServerClient(this.context, this.config, this.environment);
        BooleanResponse response = (BooleanResponse)client.execute(new CheckVerifyRequest(this.config, userId, this.userName, this.password));
        // A positive check ends the task with an empty result
        if (response.value) {
            return result;
        }

        // A new client is made for the second request instead of reusing the first.
        client = new ServerClient(this.context, this.config, this.environment);
        result = (ResponseStatus)client.execute(new VerifyRequest(this.config, userId, this.userName, this.password));
        return result;
    }

    @Override
    protected Object runInBackground(RunContext context) throws ServerException {
        return fetchVerify(context);
    }
}
