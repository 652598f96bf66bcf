/*
 * Carries a login request between activities. The request holds an authentication callback, kept
 * in ApiManager's shared registry and referenced by a numeric id, plus an optional designated uid
 * and a guest-bind flag. Subclasses that call super in putExtras get these extras written before
 * their own. When an activity ends, handleResult runs processResult. That method drops a login
 * whose account has no stored token, or it renews a valid session and holds the login behind a
 * security dialog, or it shows the welcome dialog and calls onLoginSuccess at once. loginWithUid
 * builds a result from a stored account and sends it down the same path.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.ApiManager;
import com.netease.mpay.AuthenticationCallback;
import com.netease.mpay.R;
import com.netease.mpay.User;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.config.PayConfig;
import com.netease.mpay.data.config.AccountSession;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.view.widget.WelcomeDialog;
import com.netease.mpay.widget.Alerter;
import com.netease.mpay.widget.StringUtils;

public class AuthIntent extends GameIntent {
    public long callbackId;
    public AuthenticationCallback callback;
    public String designatedUid;
    public boolean isGuestBind;

    public AuthIntent(Intent intent) {
        super(intent);
        callbackId = getLong(intent, ExtraKey.AUTH_CALLBACK_ID);
        // The id read from the intent is resolved back to the callback object through the same
        // registry. An id of -1 gives null.
        callback = callbackId == -1
                ? null
                : ApiManager.getInstance().authenticationCallbacks.get(callbackId);
        designatedUid = getString(intent, ExtraKey.DESIGNATED_UID);
        isGuestBind = getBoolean(intent,ExtraKey.IS_GUEST_BIND);
    }

    public AuthIntent(GameIntentArgs args, AuthenticationCallback callback, String designatedUid, boolean isGuestBind) {
        super(args);

        // Each construction with a non-null callback registers it and takes a fresh id, with -1
        // standing for no callback. The copy constructor and withCallback both come through here,
        // so they register the callback again under a new id.
        callbackId = callback == null ? -1 : ApiManager.getInstance().authenticationCallbacks
                .add(callback);
        this.callback = callback;
        this.designatedUid = designatedUid;
        this.isGuestBind = isGuestBind;
    }

    protected AuthIntent(AuthIntent other) {
        this(other.getArgs(), other.callback, other.designatedUid, other.isGuestBind);
    }

    /**
     * Returns a new intent with the same args, uid and flag but a different callback. This object
     * is left unchanged.
     */
    public AuthIntent withCallback(AuthenticationCallback newCallback) {
        return new AuthIntent(getArgs(), newCallback, designatedUid, isGuestBind);
    }

    public AuthIntent withoutCallback() {
        return this.withCallback(null);
    }

    /**
     * Returns login options, not an AccountInfo, built from the designated uid and the guest-bind
     * flag.
     */
    public BaseLoginTask.LoginOptions toAccountInfo() {
        return new BaseLoginTask.LoginOptions(designatedUid, isGuestBind);
    }

    protected void putExtras(Bundle output) {
        super.putExtras(output);

        // The callback id and the uid are written only when set. The guest-bind flag is written
        // every time.
        if (callbackId != -1) {
            output.putLong(ExtraKey.AUTH_CALLBACK_ID.toKeyString(), callbackId);
        }

        if (designatedUid != null) {
            output.putString(ExtraKey.DESIGNATED_UID.toKeyString(), designatedUid);
        }

        output.putBoolean(ExtraKey.IS_GUEST_BIND.toKeyString(), isGuestBind);
    }

    /**
     * The activity finishes with whatever processResult returns. That can be a LoginFailedIntent
     * that replaced a login with no stored token.
     */
    public void handleResult(Activity activity, ActivityResult result) {
        ActivityResult result2 = processResult(activity, result);
        result2.finishActivity(activity);
    }

    public ActivityResult processResult(Activity activity, ActivityResult result) {
        // The reported uid is checked against this game's stored accounts. For example, a
        // ResultLoginData whose account exists but has an empty token becomes a LoginFailedIntent
        // here. With a callback set, the caller then gets onDialogFinish instead of
        // onLoginSuccess.
        if (result instanceof ResultLoginData) {
            AccountManager am = new AccountManager(activity, getGameId());
            AccountInfo info = am.getAccounts().findByUid(((ResultLoginData) result).uid);
            if (info == null || TextUtils.isEmpty(info.token)) {
                result = new LoginFailedIntent();
            }
        }

        ActivityResult toRet;
        if (callback != null) {
            if (result instanceof ResultLoginData) {
                toRet = result;
                final ResultLoginData resultLoginData = (ResultLoginData) toRet;
                AccountManager accountManager = new AccountManager(activity, getGameId());
                AccountSession accountSession = accountManager.getSessions().get(resultLoginData.uid);

                // A stored, valid session is renewed and saved back under the same uid. The login
                // then waits for the security dialog, whose buttons finish with the rebuilt copy
                // of the result. That copy is also attached to the returned result through
                // setNext.
                if (accountSession != null && accountSession.isValid()) {
                    accountSession.renew();
                    accountManager.getSessions().put(resultLoginData.uid, accountSession);
                    ResultLoginData result2 = (ResultLoginData) ActivityResult.create(1002, resultLoginData.toIntent());
                    showSecurityDialog(activity, result2);
                    toRet.setNext(result2);
                } else {
                    // Without a valid session, the welcome dialog and onLoginSuccess run straight
                    // away.
                    onLoginSuccess2(activity, resultLoginData);
                }
            } else if (result instanceof LoginFailedIntent) {
                callback.onDialogFinish();
                toRet = result;
            } else {
                callback.onDialogFinish();
                toRet = result;
            }
        } else {
            // With no callback, the result is returned as is, which may be the LoginFailedIntent
            // substituted above.
            toRet = result;
        }

        return toRet;
    }

    private void showSecurityDialog(final Activity activity, final ResultLoginData resultLoginData) {
        String title = activity.getString(R.string.netease_mpay__security_message_warning);
        String negativeTitle = activity.getString(R.string.netease_mpay__try_next_time);
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining still completes the login: it shows the welcome dialog, calls
                // onLoginSuccess, then finishes the activity with the rebuilt result.
                onLoginSuccess2(activity, resultLoginData);
                resultLoginData.finishActivity(activity);
            }
        };
        String positiveTitle = activity.getString(R.string.netease_mpay__security_message_reading);
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reading opens the message center with a callback registered for it. Only that
                // callback's onDialogFinish acts: it completes the login and finishes this
                // activity after the message center is done.
                ActivityLauncher.launch(activity, ActivityLauncher.ActivityType.UserMessageCenterActivity, new AuthCallbackIntent(AuthIntent.this.getArgs(), new AuthenticationCallback() {
                    @Override
                    public void onLoginSuccess(User user) {
                    }

                    @Override
                    public void onLogout(String reason, boolean switchCurr) {
                    }

                    @Override
                    public void onRealNameVerified() {
                    }

                    @Override
                    public void onAASLeftTime(boolean should, long leftTime) {
                    }

                    @Override
                    public void onReachAASTimeout() {
                    }

                    @Override
                    public void onDialogFinish() {
                        onLoginSuccess2(activity, resultLoginData);
                        resultLoginData.finishActivity(activity);
                    }

                    @Override
                    public void onGuestBindSuccess(User user) {

                    }
                }), null, null);
            }
        };
        new Alerter(activity).showMessageDialog(title, positiveTitle, positiveListener,
                negativeTitle, negativeListener, false);
    }

    /**
     * callback is dereferenced without a check. Every caller is reached only from the branch of
     * processResult where callback is non-null.
     */
    private void onLoginSuccess2(Activity activity, ResultLoginData resultLoginData) {
        new WelcomeDialog(activity, getGameId(), resultLoginData.clientUsername,
                resultLoginData.loginType, getUserType())
                .show(resultLoginData.nickname,
                        resultLoginData.avatarUrl);
        callback.onLoginSuccess(new User(resultLoginData));
    }

    /**
     * Logs in with an account already stored for this game. It succeeds only when an account with
     * the given uid exists and has a non-empty token.
     */
    public void loginWithUid(Activity activity, String givenUid) {
        boolean success = true;
        AccountManager accountManager = new AccountManager(activity, getGameId());
        AccountInfo info = accountManager.getAccounts().findByUid(givenUid);
        // The result's first value is this device's id, as the login tasks report it.
        PayConfig session = accountManager.getAccountStore().getCurrentAccount();
        // When no current account is stored, the device id is read from the activity instead.
        String user = session != null ? session.deviceId : StringUtils.getDeviceId(activity);
        if (info == null || TextUtils.isEmpty(info.token)) {
            success = false;
        } else {
            // The account is marked used and saved before the result is handled.
            info.used = true;
            accountManager.getAccounts().save(info, getUserType(), true);
        }

        ActivityResult ret;
        if (success) {
            ret = new ResultLoginData(user, info);
        } else {
            ret = new LoginFailedIntent();
        }

        // Passing the result through handleResult means processResult checks the token again and
        // the activity gets finished.
        handleResult(activity, ret);
    }

}
