/*
 * Runs a login that waits for an authorization result delivered as a local broadcast, then
 * completes the login through the subclass. The state moves from LOADING to APPLY_AUTH to
 * AUTH_DONE. The first window focus gain in LOADING calls startAuth, which registers an
 * AuthReceiver for the subclass action. The receiver takes the first broadcast, unregisters
 * itself, parses the result and, one second later, hands the code to onAuthCode. Login success
 * reports ResultLoginData through the request, failures go to onError, and regaining focus while
 * still in APPLY_AUTH arms a two-second timeout that reports ResultRetry.
 */
package com.netease.mpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.mpay.auth.AuthResult;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.widget.Alerter;
import com.netease.mpay.widget.AnalyticsTracker;

public abstract class AbstractApiAuthActivity extends ButtonPresenter {
    /**
     * Set to LOADING in onCreate, to APPLY_AUTH once a receiver is registered, and to AUTH_DONE by
     * the first handled broadcast or by the timeout; the receiver reads it under the activity
     * lock, while the focus handler and timeout read it without the lock.
     */
    private AuthState state;
    /**
     * Non-null only between registration in startAuth and unregisterAuthReceiver, so null means
     * there is nothing to unregister.
     */
    private AuthReceiver authReceiver;

    private enum AuthState {
        LOADING,
        APPLY_AUTH,
        AUTH_DONE
    }

    private class AuthReceiver extends BroadcastReceiver {
        private AuthReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("AuthReceiver : onReceive");
            // Only the first result is handled; later broadcasts are ignored.
            synchronized (AbstractApiAuthActivity.this) {
                // The check and the set sit inside one lock so two deliveries cannot both pass;
                // AUTH_DONE set by the focus timeout also makes any later broadcast return here.
                if (AuthState.AUTH_DONE == state) {
                    Logger.log("AuthReceiver : onReceive done, ignore this callback");
                    return;
                }
                Logger.log("AuthReceiver : onReceive process, set auth done");
                state = AuthState.AUTH_DONE;
            }
            // Unregistering also runs AuthResult.clear, so a retry from the error dialog starts
            // from a fresh receiver and freshly saved AuthResult data.
            unregisterAuthReceiver();
            try {
                // parseResult either yields the code or throws AuthException2, which skips the
                // delayed login and goes straight to onError with the exception content.
                handleAuthCode(AuthResult.parseResult(intent), new BaseLoginTask.LoginCallback() {
                    // The error code is dropped; only the message decides between an immediate
                    // ResultRetry (empty message) and the retry dialog.
                    @Override
                    public void onFailure(RequestCallback.ErrorCode2 errorCode, String message) {
                        AbstractApiAuthActivity.this.onError(message);
                    }

                    // On login success the request gets ResultLoginData built from the uid and
                    // server response.
                    @Override
                    public void onSuccess(String uid, com.netease.mpay.server.response.LoginResponse3 response) {
                        Logger.log("APIAuthLoginActivity : login success");
                        ((com.netease.mpay.intent.AuthIntent) AbstractApiAuthActivity.this.request).handleResult(AbstractApiAuthActivity.this.activity, new com.netease.mpay.intent.ResultLoginData(uid, response));
                    }
                });
                // The success event is logged as soon as the result parses, before the delayed
                // login runs, so a later login failure still follows a "success" event.
                AnalyticsTracker.logThirdAppResult(AbstractApiAuthActivity.this.activity, getEventName(), "success");
            } catch (AuthResult.AuthException2 e) {
                AnalyticsTracker.logThirdAppResult(AbstractApiAuthActivity.this.activity, getEventName(), "fail");
                AbstractApiAuthActivity.this.onError(e.getContent());
            }
        }
    }

    /**
     * Action the receiver registers for with LocalBroadcastManager; a result only arrives if it is
     * broadcast locally with this exact action.
     */
    public abstract String getAuthAction();

    /**
     * Called on the main looper one second after a code parses; the flow only ends once it calls
     * one of the callback methods, because by then the state is AUTH_DONE and no timeout applies.
     */
    public abstract void onAuthCode(String authCode, BaseLoginTask.LoginCallback loginCallback);

    /**
     * Event name used for every analytics call in this class.
     */
    public abstract String getEventName();

    /**
     * When false, startAuth logs a fail event and reports ResultRetry without registering a
     * receiver.
     */
    public abstract boolean isAuthAvailable();

    public AbstractApiAuthActivity(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.activity.setContentView(R.layout.netease_mpay__login_progress_dialog);
        // LOADING makes the first focus gain start authorization rather than arm the timeout.
        this.state = AuthState.LOADING;
    }

    @Override
    protected com.netease.mpay.intent.GameIntent parseIntent(Intent intent) {
        return wrapIntent(intent);
    }

    /**
     * parseIntent routes through here, and every cast of request to AuthIntent depends on this
     * returning an AuthIntent.
     */
    protected com.netease.mpay.intent.AuthIntent wrapIntent(Intent intent) {
        return new com.netease.mpay.intent.AuthIntent(intent);
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // Drops any receiver still registered, which also clears AuthResult.
        unregisterAuthReceiver();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each focus gain in APPLY_AUTH posts its own two-second check; focus gains in AUTH_DONE
        // do nothing.
        if (hasFocus && AuthState.LOADING == this.state) {
            startAuth();
        } else if (hasFocus && AuthState.APPLY_AUTH == this.state) {
            // Give up if no auth result arrives shortly after regaining focus.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Rechecked on the timeout: if a broadcast was handled meanwhile, for example
                    // at 1.2 s after focus returned, the state is AUTH_DONE at 2 s and nothing is
                    // reported.
                    if (AuthState.APPLY_AUTH == AbstractApiAuthActivity.this.state) {
                        Logger.log("onWindowFocusChanged : time out, return game fail callback");
                        AbstractApiAuthActivity.this.state = AuthState.AUTH_DONE;
                        ((com.netease.mpay.intent.AuthIntent) AbstractApiAuthActivity.this.request).handleResult(AbstractApiAuthActivity.this.activity, new com.netease.mpay.intent.ResultRetry());
                    }
                }
            }, 2000);
        }
    }

    private void startAuth() {
        // Logged on every call, including retries from the error dialog.
        AnalyticsTracker.logAppResult(this.activity, getEventName());
        if (isAuthAvailable()) {
            Logger.log("APIAuthLoginActivity : sendReq succeed");
            AuthResult.saveTaskId(this.activity);
            AuthResult.setCallback(this.request);
            // APPLY_AUTH is set before registering, so a broadcast handled right after
            // registration still finds a non-done state to replace.
            this.state = AuthState.APPLY_AUTH;
            this.authReceiver = new AuthReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(getAuthAction());
            LocalBroadcastManager.getInstance(this.activity).registerReceiver(this.authReceiver, intentFilter);
            return;
        }
        Logger.log("APIAuthLoginActivity : sendReq failed, and finish the activity");
        AnalyticsTracker.logThirdAppResult(this.activity, getEventName(), "fail");
        ((com.netease.mpay.intent.AuthIntent) this.request).handleResult(this.activity, new com.netease.mpay.intent.ResultRetry());
    }

    private void unregisterAuthReceiver() {
        // The null check makes repeated calls, from onAttach and onReceive, do nothing after the
        // first.
        if (this.authReceiver != null) {
            LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(this.authReceiver);
            this.authReceiver = null;
            AuthResult.clear();
        }
    }

    protected void onError(String message) {
        Logger.log("APIAuthLoginActivity : onError - " + message);
        // A null or empty message reports ResultRetry at once; any other message opens, after 500
        // ms, a dialog whose retry button reruns startAuth and whose return button reports
        // ResultRetry.
        if (TextUtils.isEmpty(message)) {
            ((com.netease.mpay.intent.AuthIntent) this.request).handleResult(this.activity, new com.netease.mpay.intent.ResultRetry());
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new Alerter(AbstractApiAuthActivity.this.activity).showMessageDialog(message, AbstractApiAuthActivity.this.activity.getString(R.string.netease_mpay__retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // startAuth sets APPLY_AUTH again and registers a new receiver, so a
                            // state of AUTH_DONE left by the failed attempt does not block the
                            // retry.
                            AbstractApiAuthActivity.this.startAuth();
                        }
                    }, AbstractApiAuthActivity.this.activity.getString(R.string.netease_mpay__return), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ((com.netease.mpay.intent.AuthIntent) AbstractApiAuthActivity.this.request).handleResult(AbstractApiAuthActivity.this.activity, new com.netease.mpay.intent.ResultRetry());
                        }
                    }, false);
                }
            }, 500);
        }
    }

    private void handleAuthCode(final String authCode, final BaseLoginTask.LoginCallback loginCallback) {
        Logger.log("onReceiveAuthCode");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The global server configuration, when present, is applied to the activity before
                // the subclass receives the code.
                if (GlobalState.serverConfig != null) {
                    GlobalState.serverConfig.apply(AbstractApiAuthActivity.this.activity);
                }
                AbstractApiAuthActivity.this.onAuthCode(authCode, loginCallback);
            }
        }, 1000);
    }

    @Override
    public boolean isBackEnabled() {
        // A fail event is logged every time back is queried, whatever the superclass returns.
        AnalyticsTracker.logThirdAppResult(this.activity, getEventName(), "fail");
        return super.isBackEnabled();
    }
}
