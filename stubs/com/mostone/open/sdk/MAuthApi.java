/*
 * Stand-in for the auth app's SDK (com.mostone.open.sdk): the auth app is not installed, so an
 * authorization request is answered at once with a failure and no auth code.
 */
package com.mostone.open.sdk;

import android.content.Context;

import com.mostone.open.sdk.listener.MAuthListener;
import com.mostone.open.sdk.model.BeanMAuth;

public class MAuthApi {
    // the SDK's code for "the auth app is not installed"
    public static final int RES_NOT_INSTALLED = -1;

    public static MAuthApi get(Context context) {
        return new MAuthApi();
    }

    public void sendAuth(BeanMAuth.Req req, MAuthListener listener) {
        BeanMAuth.Resp resp = new BeanMAuth.Resp();
        resp.resCode = RES_NOT_INSTALLED;
        listener.onResult(resp);
    }
}
