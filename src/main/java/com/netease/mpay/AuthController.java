/*
 * Loads the web payment page for an order: initContent fetches page parameters with a RoleTask and
 * passes them to loadUrlPage, sending failures to handleError; isAlive answers from an
 * installed-package check in PackageUtils.
 */
package com.netease.mpay;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.AuthIntentParams;
import com.netease.mpay.login.RoleTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.response.H5PayParams;

public class AuthController extends ChannelLinkPayPage {

    public AuthController(FragmentActivity activity) {
        super(activity);
    }

    /**
     * The request must be an AuthIntentParams because its orderId is read through a cast; any
     * other request type throws ClassCastException here.
     */
    @Override
    void initContent() {
        (new RoleTask(
                activity,
                request.getGameId(),
                request.getUserType(),
                ((AuthIntentParams) request).orderId,
                orderInfo.token,
                new RequestCallback<H5PayParams>() {
                    @Override
                    public void onFailure(RequestCallback.ErrorCode2 error, String message) {
                        handleError(error, message);
                    }

                    @Override
                    public void onSuccess(H5PayParams xparams) {
                        loadUrlPage(xparams);
                    }
                }
        )).execute();
    }

    @Override
    boolean isAlive() {
        return PackageUtils.isAnyQqInstalled(activity);
    }
}
