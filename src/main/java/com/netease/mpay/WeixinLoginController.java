/*
 * Sends a WeChat authorization request for GetCredentialsActivity, using the app id from OAuth
 * client parameter 9 and a generated state token, and names the broadcast action that carries the
 * reply.
 */
package com.netease.mpay;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.auth.AuthResult;
import com.netease.mpay.auth.WeixinHandlerActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinLoginController extends GetCredentialsActivity {
    public WeixinLoginController(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public boolean canSendRequest() {
        Object appId = AuthCompatUtils.getOAuthClientParam(activity, 9);
        // A missing or non-String app id returns false before any registration or request.
        if (!(appId instanceof String)) {
            return false;
        }

        WeixinHandlerActivity.registerApp((String) appId);
        IWXAPI api = WXAPIFactory.createWXAPI(activity, (String) appId);
        api.registerApp((String) appId);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = new AuthResult.TokenVerifier(activity).generateToken();
        // True only when the WeChat SDK reports that it sent the request.
        return api.sendReq(req);
    }

    @Override
    public String getAction() {
        return "com.netease.mpay.auth.WeixinAuthBroadCast";
    }
}
