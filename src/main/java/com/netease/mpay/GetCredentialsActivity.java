/*
 * Runs a credentials request as a three-state machine for a presenter bound to a host activity.
 * The first window focus in LOADING asks the subclass through canSendRequest. On success it stores
 * a task id and the request in AuthResult, registers a local receiver for the getAction broadcast
 * and moves to APPLY_AUTH. The first broadcast, or a 2000 ms timer armed when focus returns while
 * still in APPLY_AUTH, moves the state to AUTH_DONE and reports success or failure to the game
 * through handleResult.
 */
package com.netease.mpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.mpay.auth.AuthResult;
import com.netease.mpay.widget.AnalyticsTracker;

public abstract class GetCredentialsActivity extends ButtonPresenter {

    /**
     * AUTH_DONE is terminal: once it is set, later broadcasts are ignored and a pending timer does
     * nothing, so each request yields one result.
     */
    private enum AuthState {
        LOADING,        //加载中
        APPLY_AUTH,     //请求授权
        AUTH_DONE,      //授权完成
    }
    /**
     * Set only by a successful sendAuthRequest and reset to null by unregisterReceiver2.
     */
    private GetCredentialsReceiver receiver;
    private AuthState state;

    public GetCredentialsActivity(FragmentActivity activity) {
        super(activity);
    }

    protected com.netease.mpay.intent.GetCredentialsIntent createHandler(Intent intent) {
        return new com.netease.mpay.intent.GetCredentialsIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting in LOADING makes the next focus gain call sendAuthRequest.
        state = AuthState.LOADING;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A focus gain in AUTH_DONE does nothing.
        if (hasFocus && AuthState.LOADING == state) {
            sendAuthRequest();
        } else if (hasFocus && AuthState.APPLY_AUTH == state) {
            // 等待2s后仍在请求授权状态，则返回失败回调
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The state is checked again when the timer fires, so a broadcast handled
                    // within the 2000 ms wins. Each focus gain in APPLY_AUTH arms its own timer,
                    // but only the first to fire still finds APPLY_AUTH.
                    if (AuthState.APPLY_AUTH == state) {
                        Logger.log("onWindowFocusChanged : time out, return game fail callback");
                        AnalyticsTracker.logError2(activity, "APIGetCredentialsActivity : onWindowFocusChanged : time out, return game fail callback");
                        // Set before the callback so that a broadcast arriving afterwards is
                        // dropped by the receiver.
                        state = AuthState.AUTH_DONE;
                        ((com.netease.mpay.intent.GetCredentialsIntent) request).handleResult(activity, new com.netease.mpay.intent.LoginFailedIntent());//游戏回调
                    }
                }
            }, 2000);
        }
    }

    /**
     * @return 是否可以发送请求
     */
    abstract public boolean canSendRequest();

    @Override
    public void onAttach() {
        super.onAttach();
        unregisterReceiver2();
    }

    private void unregisterReceiver2() {
        // The null guard makes repeated calls harmless, so both onAttach and the receiver can call
        // this; AuthResult is cleared only when a receiver was registered.
        if (null == receiver) {
            return;
        }
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        receiver = null;
        AuthResult.clear();
    }

    private void sendAuthRequest() {
        // The task id and request are stored in AuthResult before the state changes and the
        // receiver is registered.
        if (canSendRequest()) {
            Logger.log("APIGetCredentialsActivity : sendReq succeed");
            AuthResult.saveTaskId(activity);
            AuthResult.setCallback(request);
            state = AuthState.APPLY_AUTH;
            receiver = new GetCredentialsReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(getAction());
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
        } else {
            // On refusal the state stays LOADING, so every later focus gain repeats this check.
            Logger.log("APIGetCredentialsActivity : sendReq failed, and finish the activity");
            AnalyticsTracker.logError2(activity, "APIGetCredentialsActivity : sendReq failed, and finish the activity");
            ((com.netease.mpay.intent.GetCredentialsIntent) request).handleResult(activity, new com.netease.mpay.intent.LoginFailedIntent());//游戏回调
        }
    }

    /**
     * 获取广播的action字符串
     *
     * @return 返回广播字符串action
     */
    abstract public String getAction();

    /**
     * The check-and-set of state runs under the outer instance's lock, so at most one delivery per
     * request passes it.
     */
    private class GetCredentialsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            Logger.log("GetCredentialsReceiver : onReceive");
            synchronized (GetCredentialsActivity.this) {
                if (AuthState.AUTH_DONE == state) {
                    Logger.log("GetCredentialsReceiver : onReceive done, ignore this callback");
                    AnalyticsTracker.logError2(activity, "APIGetCredentialsActivity : GetCredentialsReceiver : onReceive done, ignore this callback");
                    return;
                } else {
                    Logger.log("GetCredentialsReceiver : onReceive process, set auth done");
                    state = AuthState.AUTH_DONE;
                }
            }

            // The receiver is removed right after the result is claimed and before parsing, so a
            // failed parse still leaves no receiver behind.
            unregisterReceiver2();

            try {
                // parseResult either returns the credential text or throws AuthException2, which
                // leads to the failure callback below.
                final String content = AuthResult.parseResult(data);
                // The success callback runs 1000 ms later, after the language is applied again; a parse failure
                // is reported at once instead.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The server config is reapplied only when one exists; the credentials
                        // callback runs either way.
                        if (null != GlobalState.serverConfig) {
                            GlobalState.serverConfig.apply(activity);
                        }
                        Logger.log("APIGetCredentialsActivity : get credentials success");
                        ((com.netease.mpay.intent.GetCredentialsIntent) request).handleResult(activity, new com.netease.mpay.intent.ResultCredentials(content));//游戏回调
                    }
                }, 1000);
            } catch (AuthResult.AuthException2 e) {
                Logger.log("APIGetCredentialsActivity : onError - " + e.getContent());
                AnalyticsTracker.logError2(activity, "APIGetCredentialsActivity : GetCredentialsReceiver : onReceive onError - " + e.getContent());
                ((com.netease.mpay.intent.GetCredentialsIntent) request).handleResult(activity, new com.netease.mpay.intent.LoginFailedIntent());//游戏回调
            }
        }
    }

    @Override
    protected com.netease.mpay.intent.GameIntent parseIntent(Intent intent) {
        // Delegates to createHandler, so overriding createHandler changes the object built here.
        return createHandler(intent);
    }

}
