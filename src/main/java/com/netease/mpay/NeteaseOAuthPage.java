/*
 * Runs an OAuth login inside the web view host. On creation it reads config entry 25 for the game,
 * sets the page title, starts an e-card pay request whose type depends on the guest-bind flag of
 * the intent, and logs a page result. The incoming Intent is wrapped as an AuthIntent, and every
 * method casts request to that type. On close it finishes the activity through ResultRetry and
 * logs an analytics outcome chosen by two flags.
 */
package com.netease.mpay;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.login.ECardPayRequest;
import com.netease.mpay.server.response.ChannelDetail;
import com.netease.mpay.widget.Alerter;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.webview.WebViewActivity;

/**
 * 网易账号OAuth网页登录页。
 */
public class NeteaseOAuthPage extends WebViewActivity {

    private ChannelDetail oauthInfo;
    private Alerter loadingDialog;
    private boolean loginCancelled;
    private boolean loginSucceeded;
    private Resources resources;

    public NeteaseOAuthPage(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Resets both outcome flags before the request starts, so closeWindow only sees flags from
     * this load.
     */
    private void loadOAuthPage() {
        loadingDialog = new Alerter(activity);
        loginCancelled = false;
        loginSucceeded = false;
        // If isGuestBind is true the type is GUEST_BIND_URS_OAUTH, otherwise URS_OAUTH_LOGIN.
        // withLogin gets null as its first argument, then the designated uid and the same
        // guest-bind flag.
        startRequest(new com.netease.mpay.login.ECardPayRequest(activity, ((AuthIntent) request).getGameId(), ((AuthIntent) request).getUserType(),
                ((AuthIntent) request).isGuestBind ? ECardPayRequest.ECardPayType.GUEST_BIND_URS_OAUTH : ECardPayRequest.ECardPayType.URS_OAUTH_LOGIN)
                .withLogin(null, ((AuthIntent) request).designatedUid, ((AuthIntent) request).isGuestBind));
    }

    protected AuthIntent wrapIntent(Intent origin) {
        return new AuthIntent(origin);
    }

    private void showOAuthTitle() {
        super.setTitle(resources.getString(R.string.netease_mpay__login_channel_neteaseoauth));
    }

    /**
     * Delegating to wrapIntent makes request an AuthIntent, which the casts in this class rely on.
     */
    @Override
    protected GameIntent parseIntent(Intent origin) {
        return wrapIntent(origin);
    }

    @Override
    protected WebViewParams createWebParams() {
        return new WebViewParams(((AuthIntent) request).getArgs());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oauthInfo = com.netease.mpay.server.response.AccountConfig.load(activity, ((AuthIntent) request).getGameId()).getConfig(25);
        // Must be assigned before showOAuthTitle, because that method reads the title string from
        // it.
        resources = activity.getResources();
        showOAuthTitle();
        loadOAuthPage();
        AnalyticsTracker.logAppResult(activity, AnalyticsTracker.PageCodes.pageCode25);
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        AnalyticsTracker.logThirdAppResult(activity, AnalyticsTracker.PageCodes.pageCode25, "success");
    }

    @Override
    public void closeWindow() {
        (new com.netease.mpay.intent.ResultRetry()).finishActivity(activity);

        // A success flag logs "success". Without it, a cancelled flag returns without logging, and
        // anything else logs "cancel".
        if (loginSucceeded) {
            AnalyticsTracker.logThirdAppResult(activity, AnalyticsTracker.PageCodes.pageCode25, "success");
        } else {
            if (loginCancelled)
                return;

            AnalyticsTracker.logThirdAppResult(activity, AnalyticsTracker.PageCodes.pageCode25, "cancel");
        }
    }
}
