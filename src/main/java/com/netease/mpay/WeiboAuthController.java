/*
 * Logs a user in with the Weibo SDK. onCreate reads the app key and redirect URL from OAuth client
 * parameter 3, registers the app and starts authorize with this class as the WbAuthListener. A
 * completed authorization passes the access token to WeiboLogin. A successful server login returns
 * ResultLoginData. A cancel, an SDK error, or Return in the login-failure dialog returns
 * ResultRetry. onActivityResult forwards results to the SDK so it can finish the authorize flow.
 */
package com.netease.mpay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.auth.WeiboAuthConfig;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.ResultLoginData;
import com.netease.mpay.intent.ResultRetry;
import com.netease.mpay.server.response.LoginResponse3;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.WeiboLogin;
import com.netease.mpay.login.netcallback.RequestCallback.ErrorCode2;
import com.netease.mpay.widget.Alerter;
import com.netease.mpay.widget.AnalyticsTracker;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

public class WeiboAuthController extends ButtonPresenter implements WbAuthListener {
    /**
     * Created in onCreate. Before that it is null, which is why onActivityResult checks it.
     */
    private IWBAPI wbApi;

    public WeiboAuthController(FragmentActivity activity) {
        super(activity);
    }

    protected AuthIntent createParams(Intent intent) {
        return new AuthIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult callback) {
        super.onActivityResult(requestCode, resultCode, data, callback);
        if (wbApi != null) {
            // Activity results go to the SDK after the base handling, so the SDK can deliver its
            // result to onComplete, onCancel or onError.
            wbApi.authorizeCallback(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = activity.getBaseContext();
        // The cast requires client parameter 3 to be a WeiboAuthConfig.
        WeiboAuthConfig weiboConfig = (WeiboAuthConfig) AuthCompatUtils.getOAuthClientParam(activity, 3);
        wbApi = WBAPIFactory.createWBAPI(activity);
        wbApi.registerApp(context, new AuthInfo(context, weiboConfig.appKey, weiboConfig.redirectUrl, null));
        // Starts authorization. The outcome comes back through this class's listener methods.
        wbApi.authorize(this);
        AnalyticsTracker.logAppResult(activity,AnalyticsTracker.PageCodes.pageCode3);
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return createParams(intent);
    }

    @Override
    public void onCancel() {
        ((AuthIntent) request).handleResult(activity, new ResultRetry());
        // Cancelling the Weibo authorization returns ResultRetry and logs "cancel".
        AnalyticsTracker.logThirdAppResult(activity,AnalyticsTracker.PageCodes.pageCode3,"cancel");
    }

    @Override
    public void onComplete(Oauth2AccessToken oauth2AccessToken) {
        // Sends the Weibo token to the server login with the game id, user type and account info
        // from the intent.
        new WeiboLogin(activity, ((AuthIntent) request).getGameId(), ((AuthIntent) request).getUserType(), ((AuthIntent) request).toAccountInfo(), oauth2AccessToken, new BaseLoginTask.LoginCallback() {
            @Override
            public void onSuccess(String networkOpenId, LoginResponse3 loginResponse3) {
                ((AuthIntent) request).handleResult(activity, new ResultLoginData(networkOpenId, loginResponse3));
            }

            @Override
            public void onFailure(ErrorCode2 errorCode, String errorDesc) {
                new Alerter(activity).showMessageDialog(errorDesc, activity.getString(R.string.netease_mpay__retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry runs authorize again with the same listener, so a new token goes
                        // through onComplete once more.
                        wbApi.authorize(WeiboAuthController.this);
                    }
                },activity.getString(R.string.netease_mpay__return), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((AuthIntent) request).handleResult(activity, new ResultRetry());
                    }
                },false);
            }
        }).execute();

        // Logs "success" for the Weibo authorization once the login task has started, whatever the
        // server login result turns out to be.
        AnalyticsTracker.logThirdAppResult(activity,AnalyticsTracker.PageCodes.pageCode3,"success");
    }

    @Override
    public void onError(UiError uiError) {
        ((AuthIntent) request).handleResult(activity, new ResultRetry());
        AnalyticsTracker.logThirdAppResult(activity,AnalyticsTracker.PageCodes.pageCode3,"fail");
    }
}
