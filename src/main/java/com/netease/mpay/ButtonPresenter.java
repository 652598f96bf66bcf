/*
 * Base presenter for login-style screens that binds an optional logo button from stored account
 * settings, routes results of launched screens back to the request, and reacts to login errors.
 * bindButton reads the settings through AccountManager and createButton turns them into a
 * clickable callback whose action opens the configured link. Once a logo is shown its id is kept
 * in logoViewId, so onWindowFocusChanged can show or hide it. Results for request codes 1 to 13,
 * whether from launched screens or from sendRequest, go through handleResult, while code 0
 * finishes the activity.
 */
package com.netease.mpay;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.data.AccountManager;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.config.AccountSettings;
import com.netease.mpay.intent.ActionIntent;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.LoginFailedIntent;
import com.netease.mpay.intent.ResultCanceled;
import com.netease.mpay.intent.ResultLoginData;
import com.netease.mpay.intent.ResultReLogin;
import com.netease.mpay.intent.SourceIntent;
import com.netease.mpay.intent.WebLinkIntent;
import com.netease.mpay.login.ECardPayRequest;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.response.LoginResponse3;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.LoginCallbackHost;
import com.netease.mpay.widget.SafeClickListener;

public abstract class ButtonPresenter<T extends AuthIntent>
        extends BasePresenter<T> {

    /**
     * Id of the logo view that bindButton made visible; -1 means none, and onWindowFocusChanged
     * then does nothing.
     */
    private int logoViewId = -1;

    public ButtonPresenter(FragmentActivity activity) {
        super(activity);
    }

    /**
     * The link URL is held in a final local so the click action can read it later; a null or empty
     * linkUrl gives a button whose action does nothing.
     */
    protected LoginCallbackHost.LoginCallback createButton(AccountSettings accountSettings) {
        final String url = accountSettings.linkUrl;
        return new LoginCallbackHost.LoginCallback(
                accountSettings.title,
                accountSettings.subtitle,
                accountSettings.imageUrl,
                url,
                new LoginCallbackHost.ClickAction() {
                    @Override
                    public void onAction() {
                        if (!TextUtils.isEmpty(url)) {
                            openLink(url);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResult result) {
        super.onActivityResult(requestCode, resultCode, data, result);
        if (1 == requestCode
                || 2 == requestCode
                || 3 == requestCode
                || 4 == requestCode
                || 5 == requestCode
                || 6 == requestCode
                || 7 == requestCode
                || 8 == requestCode
                || 9 == requestCode
                || 10 == requestCode
                || 11 == requestCode
                || 12 == requestCode
                || 13 == requestCode) {
            handleResult(result);
            // Code 8 also logs the end of registration: "success" only when the result is
            // ResultLoginData, and "fail" for every other result, including a failed login.
            if (8 == requestCode) {
                if (result instanceof ResultLoginData) {
                    AnalyticsTracker.logRegisterFinish(activity, "success");
                } else {
                    AnalyticsTracker.logRegisterFinish(activity, "fail");
                }
            }
        } else if (0 == requestCode) {
            result.finishActivity(activity);
        }
    }

    /**
     * A null or empty accountId passes a null account to handleLoginError; otherwise the account
     * is looked up by uid among the saved accounts for this game, and it can still be null when
     * none matches. The fail callback handles ERR_LOGOUT and toasts the message for any other
     * error.
     */
    protected void handleError(RequestCallback.ErrorCode2 errCode, final String msg, String accountId) {
        AccountInfo accountInfo = TextUtils.isEmpty(accountId) ?
                null :
                new AccountManager(activity, request.getGameId()).getAccounts().findByUid(accountId);
        ApiManager.getInstance().handleLoginError(
                activity,
                request.withoutCallback(),
                errCode,
                accountInfo,
                null,
                4,
                new ApiManager.FailCallback() {
                    @Override
                    public void onFail() {
                        if (RequestCallback.ErrorCode2.ERR_LOGOUT == errCode) {
                            // With a caller callback, a fresh login is started in place and handed
                            // that callback. Without one, the request gets a ResultReLogin
                            // carrying the message with reLogin set to true.
                            if (request.callback != null) {
                                // Hides this screen's layout so it does not show while the new
                                // login flow starts.
                                setContentVisibility(View.INVISIBLE);
                                ApiManager.getInstance().login(
                                        activity,
                                        request.getArgs(),
                                        ActionIntent.LoginAction.DEFAULT,
                                        msg,
                                        null,
                                        request.callback,
                                        0);
                            } else {
                                request.handleResult(activity,
                                        new ResultReLogin(msg, true));
                            }
                        } else {
                            toast(msg);
                        }
                    }
                });
    }

    /**
     * The launch passes null as the last argument, where openAppeal passes 5 and
     * openPlatformSelect passes 13.
     */
    protected void openWebPage(ECardPayRequest.ECardPayType type) {
        ActivityLauncher.launch(
                activity,
                ActivityLauncher.ActivityType.WebLinksActivity,
                new WebLinkIntent(request.getArgs(), type),
                null,
                null);
    }

    /**
     * Results produced while ApiManager processes the response are fed back into onActivityResult,
     * so they get the same request-code routing as results from launched screens.
     */
    protected void sendRequest(final String qrcode, final LoginResponse3 loginResponse3) {
        ApiManager.getInstance().handleLoginResponse(
                activity,
                request.withoutCallback(),
                qrcode, loginResponse3,
                null,
                4,
                new ApiManager.ActivityResultCallback() {
                    @Override
                    public void onResult(int requestCode, int resultCode, Intent data, ActivityResult result) {
                        onActivityResult(requestCode, resultCode, data, result);
                    }
                });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only a logo bound by bindButton is toggled. It shows while the window has focus and is
        // GONE otherwise.
        if (logoViewId != -1) {
            ImageView img = (ImageView) activity.findViewById(logoViewId);
            if (null != img) {
                img.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            }
        }
    }

    protected void openAppeal(int sourceCode) {
        ActivityLauncher.launch(activity,
                ActivityLauncher.ActivityType.AppealActivity,
                new SourceIntent(request.withoutCallback(), sourceCode),
                null,
                5);
    }

    /**
     * Does nothing when the activity is null. The logo is shown and made clickable only when the
     * callback is enabled and has a non-null imageUrl; otherwise it is hidden and logoViewId keeps
     * its previous value.
     */
    protected void bindButton(final int logoViewResId) {
        if (null == activity)
            return;
        final AccountManager accountManager = new AccountManager(this.activity, request.getGameId());
        final LoginCallbackHost.LoginCallback loginCallback = createButton(accountManager.getSettingsStore().getAccountSettings());
        ImageView img = (ImageView) activity.findViewById(logoViewResId);
        if (null != img) {
            if (loginCallback.enabled && loginCallback.imageUrl != null) {
                img.setVisibility(View.VISIBLE);
                // Recorded here so later focus changes can hide and show this same view.
                logoViewId = logoViewResId;
                img.setOnClickListener(new SafeClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                        if (loginCallback.action != null) {
                            loginCallback.action.onAction();
                        }
                    }
                }.build());
                LoginCallbackHost.bind(activity, img, loginCallback);
            } else {
                img.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Changes only the first child of the window's content frame, which is the screen's own
     * layout; with no decor view or no child, nothing changes.
     */
    protected void setContentVisibility(int visibility) {
        ViewGroup decorView = (ViewGroup) (activity.getWindow().getDecorView());
        if (decorView == null) {
            return;
        }
        ViewGroup root = (ViewGroup) decorView.findViewById(android.R.id.content);
        if (root != null && root.getChildCount() != 0 && root.getChildAt(0) != null) {
            root.getChildAt(0).setVisibility(visibility);
        }
    }

    /**
     * A null or empty URL launches nothing.
     */
    protected void openLink(final String url) {
        if (!TextUtils.isEmpty(url)) {
            ActivityLauncher.launch(
                    activity,
                    ActivityLauncher.ActivityType.WebLinksActivity,
                    new WebLinkIntent(
                            request.getArgs(),
                            ECardPayRequest.ECardPayType.LINK_URL).withUrl(url),
                    null,
                    null);
        }
    }

    /**
     * Always consumes the back press. With a caller callback, the request is ended through
     * navigateBack with a LoginFailedIntent; without one it is ended with ResultCanceled.
     */
    @Override
    public boolean isBackEnabled() {
        if (request.callback != null) {
            navigateBack();
            return true;
        } else {
            request.handleResult(activity, new ResultCanceled());
            return true;
        }
    }

    protected void openPlatformSelect() {
        ActivityLauncher.launch(
                activity,
                ActivityLauncher.ActivityType.SelectPlatformActivity,
                request.withoutCallback(),
                null,
                13);
    }

    public void navigateBack() {
        request.handleResult(activity, new LoginFailedIntent());
    }

    public void goBack() {
        activity.onBackPressed();
    }

    /**
     * Login data and login failures are passed to the request unchanged. A ResultReLogin is passed
     * on only when reLogin is true and there is no caller callback; otherwise its reason is just
     * toasted. Any other result type is ignored.
     */
    protected void handleResult(ActivityResult result) {
        if (result instanceof ResultLoginData
                || result instanceof LoginFailedIntent) {
            request.handleResult(activity, result);
        } else if (result instanceof ResultReLogin) {
            ResultReLogin resultReLogin = (ResultReLogin) result;
            if (!resultReLogin.reLogin
                    || request.callback != null) {
                toast(resultReLogin.reason);
            } else {
                request.handleResult(activity, result);
            }
        }
    }
}
