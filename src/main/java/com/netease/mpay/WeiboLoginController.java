/*
 * Runs a Weibo login inside a web view. onCreate sets the title and starts an ECardPayRequest of
 * type WEIBO_LOGIN, or GUEST_BIND_WEIBO when the intent binds a guest account. closeWindow uses
 * the loggedIn and cancelled flags to choose between a quit confirmation and finishing with
 * ResultRetry. It then logs the matching analytics result.
 */
package com.netease.mpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.ResultRetry;
import com.netease.mpay.login.ECardPayRequest;
import com.netease.mpay.login.ECardPayRequest.ECardPayType;
import com.netease.mpay.widget.Alerter;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.webview.WebViewActivity;

public class WeiboLoginController extends WebViewActivity {
    private Resources resources;
    /**
     * Read by closeWindow. Both flags are cleared in startWeiboLogin.
     */
    private boolean loggedIn;
    private boolean cancelled;
    /**
     * Created in startWeiboLogin, so showQuitConfirm needs that method to have run first.
     */
    private Alerter dialog;

    public WeiboLoginController(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Quit finishes with ResultRetry and logs "cancel". Continue has an empty handler, so the
     * dialog only closes and the page stays open.
     */
    private void showQuitConfirm() {
        dialog.showMessageDialog(resources.getString(R.string.netease_mpay__login_oauth_quit_weibo_confirm), resources.getString(R.string.netease_mpay__quit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new ResultRetry().finishActivity(activity);
                AnalyticsTracker.logThirdAppResult(activity,AnalyticsTracker.PageCodes.pageCode3,"cancel");
            }
        }, resources.getString(R.string.netease_mpay__login_oauth_do_continue), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        },true);
    }

    protected AuthIntent createParams(Intent intent) {
        return new AuthIntent(intent);
    }

    @Override
    protected WebViewParams createWebParams() {
        return new WebViewParams(((AuthIntent) request).getArgs());
    }

    private void startWeiboLogin() {
        dialog = new Alerter(activity);
        // Both flags start false for each login attempt.
        cancelled = loggedIn = false;
        startRequest(new ECardPayRequest(activity, ((AuthIntent) request).getGameId(), ((AuthIntent) request).getUserType(), ((AuthIntent) request).isGuestBind ? ECardPayType.GUEST_BIND_WEIBO : ECardPayType.WEIBO_LOGIN)
                .withLogin(null, ((AuthIntent) request).designatedUid, ((AuthIntent) request).isGuestBind));
    }

    private void showTitle() {
        super.setTitle(resources.getString(R.string.netease_mpay__login_weibo_login_title));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resources = activity.getResources();

        showTitle();
        startWeiboLogin();
        AnalyticsTracker.logAppResult(activity,AnalyticsTracker.PageCodes.pageCode3);
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return createParams(intent);
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();
        // Logs "success" after the base login handling has run.
        AnalyticsTracker.logThirdAppResult(activity, AnalyticsTracker.PageCodes.pageCode3, "success");
    }

    @Override
    public void closeWindow() {
        // Example: loggedIn false and cancelled true shows the quit dialog. Any other pair
        // finishes the activity with ResultRetry, including a successful login.
        if (!loggedIn && cancelled) {
            showQuitConfirm();
        } else {
            new ResultRetry().finishActivity(activity);
        }
        // loggedIn logs "success". cancelled returns without logging, because the quit dialog's
        // Quit button logs "cancel" itself. Otherwise the close logs "cancel".
        if(loggedIn){
            AnalyticsTracker.logThirdAppResult(activity,AnalyticsTracker.PageCodes.pageCode3,"success");
        } else if (cancelled) {
            return;
        } else {
            AnalyticsTracker.logThirdAppResult(activity,AnalyticsTracker.PageCodes.pageCode3,"cancel");
        }
    }

}
