/*
 * WeChat provider for AbstractApiAuthActivity. isAuthAvailable sends a WeChat authorization
 * request using the app id from OAuth client parameter 9. onAuthCode logs in with the received
 * token through TokenLogin. getAuthAction and getEventName supply the broadcast action and the
 * analytics page code.
 */
package com.netease.mpay;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.auth.AuthResult;
import com.netease.mpay.auth.WeixinHandlerActivity;
import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.TokenLogin;
import com.netease.mpay.widget.AnalyticsTracker;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinAuthController extends AbstractApiAuthActivity {

    public WeixinAuthController(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onAuthCode(String token, BaseLoginTask.LoginCallback callback) {
        new TokenLogin(activity, ((AuthIntent) request).getGameId(), ((AuthIntent) request).getUserType(), ((AuthIntent) request).toAccountInfo(), token, callback).execute();
    }

    @Override
    public boolean isAuthAvailable() {
        // If parameter 9 is not a String, including when it is null, auth is reported unavailable
        // and nothing is sent.
        Object appId = AuthCompatUtils.getOAuthClientParam(activity, 9);
        if (!(appId instanceof String)) {
            return false;
        }

        // The app id is registered with both WeixinHandlerActivity and the WeChat SDK API before
        // the request goes out.
        WeixinHandlerActivity.registerApp((String) appId);
        IWXAPI api = WXAPIFactory.createWXAPI(activity, (String) appId);
        api.registerApp((String) appId);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The request's state carries a freshly generated token from AuthResult.TokenVerifier.
        req.state = new AuthResult.TokenVerifier(activity).generateToken();
        // Returns sendReq's result, so false means the WeChat SDK did not send the request.
        return api.sendReq(req);
    }

    @Override
    public String getAuthAction() {
        return "com.netease.mpay.auth.WeixinAuthBroadCast";
    }

    @Override
    public String getEventName() {
        return AnalyticsTracker.PageCodes.pageCode9;
    }
}
