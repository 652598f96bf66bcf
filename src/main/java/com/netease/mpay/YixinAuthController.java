/*
 * Yixin provider for AbstractApiAuthActivity. isAuthAvailable sends a Yixin authorization request
 * using the app id from OAuth client parameter 19. onAuthCode logs in with the received token
 * through TicketLogin. getAuthAction and getEventName supply the broadcast action and the
 * analytics page code.
 */
package com.netease.mpay;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.auth.AuthResult;
import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.TicketLogin;
import com.netease.mpay.widget.AnalyticsTracker;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendAuthToYX;
import im.yixin.sdk.api.YXAPIFactory;

public class YixinAuthController extends AbstractApiAuthActivity {

    public YixinAuthController(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onAuthCode(String token, BaseLoginTask.LoginCallback callback) {
        new TicketLogin(activity, ((AuthIntent) request).getGameId(), ((AuthIntent) request).getUserType(), ((AuthIntent) request).toAccountInfo(), token, callback).execute();
    }

    @Override
    public boolean isAuthAvailable() {
        Object appId = AuthCompatUtils.getOAuthClientParam(activity, 19);
        IYXAPI api = YXAPIFactory.createYXAPI(activity, (String) appId);
        api.registerApp();
        SendAuthToYX.Req req = new SendAuthToYX.Req();
        // The state is the fixed string "yixin_login". The generated token goes in transaction,
        // not in state as in the WeChat request.
        req.state = "yixin_login";
        req.transaction = new AuthResult.TokenVerifier(activity).generateToken();
        // Returns the SDK's sendRequest result as the availability answer.
        return api.sendRequest(req);
    }

    @Override
    public String getAuthAction() {
        return "com.netease.mpay.auth.YiXinAuthBroadCast";
    }

    @Override
    public String getEventName() {
        return AnalyticsTracker.PageCodes.pageCode19;
    }
}
