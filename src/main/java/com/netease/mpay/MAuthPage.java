/*
 * Authorizes through an external app via MAuthApi and turns the returned auth code into a login.
 * The state moves from PREPARE to OPENING when the page pauses or is destroyed, and from OPENING
 * to WAIT_RESULT when the window regains focus. It becomes DONE once a result is acted on or the
 * timeout gives up. onResult acts only while the state is not DONE, so a second result, or one
 * arriving after the timeout, is ignored. A zero code leads to startAuth, which exchanges the code
 * through TicketLoginTask.
 */
package com.netease.mpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.mostone.open.sdk.MAuthApi;
import com.mostone.open.sdk.listener.MAuthListener;
import com.mostone.open.sdk.model.BeanMAuth;
import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.ResultLoginData;
import com.netease.mpay.intent.ResultRetry;
import com.netease.mpay.server.response.LoginResponse3;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.TicketLoginTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.widget.Alerter;
import com.netease.mpay.widget.AnalyticsTracker;

public class MAuthPage extends ButtonPresenter {
    /**
     * Read and written by the auth listener, the lifecycle callbacks and the timeout runnable.
     */
    private AuthState state;
    /**
     * Mirrors the latest window focus value. The timeout gives up only while this is true.
     */
    private boolean visible;

    public MAuthPage(FragmentActivity activity) {
        super(activity);
    }

    private enum AuthState {
        PREPARE,
        OPENING,
        WAIT_RESULT,
        DONE
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.setContentView(R.layout.netease_mpay__login_progress_dialog);
        state = AuthState.PREPARE;
        final BeanMAuth.Req req = new BeanMAuth.Req();
        MAuthApi.get(activity).sendAuth(req, new MAuthListener() {
            @Override
            public void onResult(BeanMAuth.Resp resp) {
                Logger.log("onResult", resp);
                // Setting DONE before anything else makes this the only result handled. A null
                // resp is ignored without touching the state.
                if (resp != null && AuthState.DONE != state) {
                    state = AuthState.DONE;
                    // -2 is logged as cancel, 0 as success, and every other code as fail.
                    switch (resp.resCode) {
                        case -2:
                            AnalyticsTracker.logThirdAppResult(activity, AnalyticsTracker.PageCodes.pageCode23, "cancel");
                            break;
                        case 0:
                            AnalyticsTracker.logThirdAppResult(activity, AnalyticsTracker.PageCodes.pageCode23, "success");
                            break;
                        default:
                            AnalyticsTracker.logThirdAppResult(activity, AnalyticsTracker.PageCodes.pageCode23, "fail");
                            break;
                    }
                    // Every non-zero code, including -2, ends the request with ResultRetry. Only 0
                    // goes on to the ticket login.
                    if (resp.resCode != 0) {
                        ((AuthIntent) request).handleResult(activity, new ResultRetry());
                    } else {
                        startAuth(resp.authCode);
                    }
                }
            }
        });

        // Logged right after sendAuth is called, before any response has arrived.
        AnalyticsTracker.logAppResult(activity, AnalyticsTracker.PageCodes.pageCode23);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        visible = hasFocus;

        // Only the move from OPENING to WAIT_RESULT starts a timer. Later focus changes while
        // waiting do not start a second one.
        if (hasFocus && AuthState.OPENING == state) {
            state = AuthState.WAIT_RESULT;
            checkResultTimeout();
        }
    }

    private void checkResultTimeout() {
        if (AuthState.WAIT_RESULT == state) {
            state = AuthState.WAIT_RESULT;
            // The no-argument Handler posts to the calling thread's Looper. For example, the
            // window regains focus and no result arrives within 1500 ms while it still has focus,
            // so ResultRetry is sent. If focus was lost in the meantime, the check is posted again
            // for another 1500 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Does nothing once a result has moved the state on or the activity is
                    // finishing. This ends the polling.
                    if (AuthState.WAIT_RESULT == state
                            && activity != null && !activity.isFinishing()) {
                        if (visible) {
                            Logger.log("quit");
                            state = AuthState.DONE;
                            ((AuthIntent) request).handleResult(activity, new ResultRetry());
                            AnalyticsTracker.logThirdAppResult(activity, AnalyticsTracker.PageCodes.pageCode23, "fail");
                        } else {
                            checkResultTimeout();
                        }
                    }
                }
            }, 1500);
        }
    }

    @Override
    public boolean isBackEnabled() {
        // Logs a fail result every time it is asked, then defers to the superclass for the answer.
        AnalyticsTracker.logThirdAppResult(activity, AnalyticsTracker.PageCodes.pageCode23, "fail");
        return super.isBackEnabled();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing while PREPARE means the external app has been opened (the window may never
        // have had focus when it opened at once).
        if (AuthState.PREPARE == state) {
            state = AuthState.OPENING;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Makes the same PREPARE to OPENING move as onPause when the page is destroyed before the
        // move happened.
        if (AuthState.PREPARE == state) {
            state = AuthState.OPENING;
        }
    }

    private void startAuth(String ticket) {
        TicketLoginTask task = new TicketLoginTask(activity,
                ((AuthIntent) request).getGameId(),
                ((AuthIntent) request).getUserType(),
                ((AuthIntent) request).toAccountInfo(),
                ticket,
                new BaseLoginTask.LoginCallback() {
                    @Override
                    public void onFailure(RequestCallback.ErrorCode2 code, String message) {
                        final Alerter alerter = new Alerter(activity);
                        // Retry calls startAuth again with the same ticket, and Return ends the
                        // request with ResultRetry.
                        alerter.showMessageDialog(message, activity.getString(R.string.netease_mpay__retry), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startAuth(ticket);
                            }
                        }, activity.getString(R.string.netease_mpay__return), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((AuthIntent) request).handleResult(activity, new ResultRetry());
                            }
                        }, false);
                    }

                    @Override
                    public void onSuccess(String loginAccessTypeShow, LoginResponse3 loginResponse3) {
                        // The access type and response are wrapped unchanged and handed to the
                        // request as its result.
                        ResultLoginData result = new ResultLoginData(loginAccessTypeShow, loginResponse3);
                        ((AuthIntent) request).handleResult(activity, result);
                    }
                });
        task.execute();
    }

    protected AuthIntent parseIntent5(Intent intent) {
        return new AuthIntent(intent);
    }

    @Override
    protected GameIntent parseIntent(Intent intent) {
        return parseIntent5(intent);
    }
}
