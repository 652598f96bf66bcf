/*
 * Runs one YunshanfuPayRequest in the background after the constructor has stored the two strings
 * and called pauseTask; the response reaches the callback unchanged.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.YunshanfuPayRequest;
import com.netease.mpay.server.response.AlipayOrderResponse;

/**
 * Fetches the UnionPay pay data of an order (userName: the order id, password: the token) and
 * returns the response unchanged.
 */
public class ModifyTask extends BaseTask {
    private String userName;
    private String password;

    public ModifyTask(Activity activity, String context, String commitId, String userName, String password, RequestCallback<AlipayOrderResponse> callback) {
        super(activity, context, commitId, callback);
        this.userName = userName;
        this.password = password;
        super.pauseTask();
    }

    /**
     * The run context is not used; the request is built only from config and the stored strings,
     * so a ServerException from execute is the only server-side failure path.
     */
    protected AlipayOrderResponse fetchModify(BaseTask<AlipayOrderResponse>.RunContext context) throws ServerException {
        ServerClient client = new ServerClient(this.context, this.config, this.environment);
        // userName fills both the second and the last argument of the request.
        AlipayOrderResponse response = (AlipayOrderResponse)client.execute(new YunshanfuPayRequest(this.config, this.userName, this.password, this.userName));
        return response;
    }

    @Override
    protected Object runInBackground(RunContext context) throws ServerException {
        return fetchModify(context);
    }
}
