/*
 * Runs a prompt after login and reports back through one Listener call. show offers the account
 * centre; declining reports at once. Agreeing builds a web-link intent for the game and user type,
 * using the game's config, and launches the web links screen, whose verify callback reports when
 * that screen ends. Every path passes null, so the caller always continues with the login response
 * it already holds.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.content.DialogInterface;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.ApiManager;
import com.netease.mpay.R;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.WebLinkIntent;
import com.netease.mpay.server.response.LoginResponse3;
import com.netease.mpay.server.task.WebLinksTask;
import com.netease.mpay.widget.Alerter;

/**
 * After a login the server asked to send the user to the account centre: offers it, opens its
 * index page if the user agrees, and hands the login on once the user is done or declines (a
 * null result keeps the login as it was).
 */
public class AccountCenterHelper {
    /**
     * Receives the login to continue with; every path in this class passes null.
     */
    public interface Listener {
        void onResult(LoginResponse3 result);
    }

    private final Activity activity;
    private final String gameId;
    private final String userType;
    private final LoginResponse3 response;
    private final Listener listener;

    public AccountCenterHelper(Activity activity, String gameId, String userType, LoginResponse3 response, Listener listener) {
        this.activity = activity;
        this.gameId = gameId;
        this.userType = userType;
        this.response = response;
        this.listener = listener;
    }

    /**
     * The positive button defers the listener call to the web screen's callback, while the
     * negative button calls the listener at once.
     */
    public void show() {
        new Alerter(activity).showMessageDialog(activity.getString(R.string.netease_mpay__login_account_center_hint),
                activity.getString(R.string.netease_mpay__login_do_set), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAccountCenter();
                    }
                }, activity.getString(R.string.netease_mpay__try_next_time), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onResult(null);
                    }
                }, false);
    }

    private void openAccountCenter() {
        // The config is taken from the shared ApiManager when the page is opened, not when the
        // helper was built. Cancel, success and failure all end in the same null result, so the
        // listener cannot tell whether the user changed anything.
        WebLinkIntent intent = new WebLinkIntent(new GameIntent.GameIntentArgs(gameId, userType, ApiManager.getInstance().getConfig(gameId)),
                ECardPayRequest.ECardPayType.ONLINE_ACCOUNT_INDEX).withVerifyCallback(new WebLinksTask.WebLinksCallback() {
            @Override
            public void onCancel() {
                listener.onResult(null);
            }

            @Override
            public void onSuccess(String url) {
                listener.onResult(null);
            }

            @Override
            public void onFailure(String url) {
                listener.onResult(null);
            }
        });
        // Returns straight away; the listener hears back only through the verify callback attached
        // above.
        ActivityLauncher.launch(activity, ActivityLauncher.ActivityType.WebLinksActivity, intent, null, null);
    }
}
