/*
 * Logs in through the QuickLogin one-pass SDK. Inside createRequest it blocks on the SDK for an
 * access token, sends that token to the server for verification, and then builds an account login
 * request from the reply. When the task comes from an external game, retryable allows one
 * recovery: a failed token fetch or a failed verify triggers a number prefetch and one more
 * attempt. The flag is cleared before that attempt, so at most one retry happens per task. A
 * verify reply with options while binding is off is stored and turned into onCheckRequired by the
 * wrapper in notifyCallback.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.AuthCompatUtils;
import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.config.AccountRules.AccountBindInfo;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.login.netcallback.TaskResult;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.AccountLoginRequest;
import com.netease.mpay.server.request.BindableRequest;
import com.netease.mpay.server.request.OneClickVerifyRequest;
import com.netease.mpay.server.response.ActionInfo;
import com.netease.mpay.server.response.LoginResponse3;
import com.netease.mpay.widget.AnalyticsTracker;
import com.netease.mpay.widget.BlockingResult;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.util.HashMap;
import java.util.Map;

public class OnePassLoginTask extends BaseLoginTask {

    public interface OnePassCallback {
        void onError(RequestCallback.ErrorCode2 code, String msg);
        void onCheckRequired(ActionInfo actionInfo);
        void onSuccess(String uid, LoginResponse3 response);
    }

    private int timeoutSeconds;
    private OnePassCallback callback3;
    /**
     * Starts as fromExtGame and is cleared before any retry, so the token and verify retry paths
     * share a single retry.
     */
    private boolean retryable;

    private ActionInfo pendingResult;

    /**
     * Cleared by either listener method; still true after the wait only if neither had run, and it
     * is then logged as the timeout flag.
     */
    private boolean prefetching;
    /**
     * Starts as "fail", so a timeout is reported as a failure.
     */
    private String prefetchState;

    public static class OneAccessToken {

        /**
         * token holds the SDK access code and secret holds the number that came with it.
         */
        String token;
        String secret;

        OneAccessToken(String token, String secret) {
            this.token = token;
            this.secret = secret;
        }
    }

    public OnePassLoginTask(Activity activity, String gameId, String appId, LoginOptions options, boolean fromExtGame, int timeoutSeconds, OnePassCallback callback) {
        super(activity, gameId, appId, options, true, null);
        this.callback3 = callback;
        this.retryable = fromExtGame;
        this.timeoutSeconds = timeoutSeconds;
        this.pendingResult = null;
    }

    private boolean prefetchNumber(QuickLogin quickLogin) {
        // The same timeoutSeconds bounds both the SDK prefetch and the wait below.
        quickLogin.setPrefetchNumberTimeout(timeoutSeconds);

        final BlockingResult<String> result = new BlockingResult<>();
        Logger.log("one prefetch at " + System.currentTimeMillis());
        AnalyticsTracker.logAppResult(activity, "quickpass");

        // Start time used to report how long the prefetch took.
        final long s = System.currentTimeMillis();
        prefetching = true;
        prefetchState = "fail";
        quickLogin.prefetchMobileNumber(new QuickLoginPreMobileListener() {
            @Override
            public void onGetMobileNumberSuccess(String YDToken, String mobileNumber) {
                Logger.log(String.format("one prefetch done: at %d, %s, %s", System.currentTimeMillis(), YDToken, mobileNumber));
                result.setResult(mobileNumber);
                prefetching = false;
                prefetchState = "success";
            }

            @Override
            public void onGetMobileNumberError(String YDToken, String msg) {
                Logger.log(String.format("one prefetch error: at %d, %s, %s", System.currentTimeMillis(), YDToken, msg));
                result.setResult(null);
                prefetching = false;
                prefetchState = "fail";
            }
        });

        // prefetch blocking
        result.setTimeout(timeoutSeconds * 1000);
        // Blocks the calling thread for up to timeoutSeconds * 1000 ms; for example, 5 seconds
        // waits at most 5000 ms.
        result.await();

        long consumed = System.currentTimeMillis() - s;
        Map<String, Object> dataMap = new HashMap<>();
        // True here means neither listener had answered when the wait ended.
        dataMap.put("fetch_mobile_timeout", prefetching);
        dataMap.put("fetch_mobile_consume_time",consumed);
        AnalyticsTracker.logThirdAppWithMap(activity,"quickpass", prefetchState, dataMap);
        // Only a non-empty number counts as success; the error path stores null and so returns
        // false.
        return !TextUtils.isEmpty(result.getResult());
    }

    private OneAccessToken fetchToken(QuickLogin quickLogin) {
        final BlockingResult<OneAccessToken> result = new BlockingResult<>();
        Logger.log("one access at " + System.currentTimeMillis());

        try {
            quickLogin.onePass(new QuickLoginTokenListener() {
                @Override
                public void onGetTokenSuccess(String accessCode, String number) {
                    Logger.log(String.format("one access done: at %d", System.currentTimeMillis()));
                    // The token is kept only when both the access code and the number are
                    // non-empty.
                    result.setResult((TextUtils.isEmpty(accessCode) || TextUtils.isEmpty(number)) ? null : new OneAccessToken(accessCode, number));
                }

                @Override
                public void onGetTokenError(String accessCode, String msg) {
                    Logger.log(String.format("one access error: at %d, %s, %s", System.currentTimeMillis(), accessCode, msg));
                    result.setResult(null);
                }
            });
        } catch(Exception e) {
            // An exception from onePass is treated like a token error, with null stored as the
            // result.
            result.setResult(null);
            Logger.log(e);
        }

        // access blocking
        result.setTimeout(timeoutSeconds * 1000);
        result.await();
        // Null means an error, an incomplete token, a thrown exception or no answer within the
        // timeout.
        return result.getResult();
    }

    @Override
    protected BindableRequest createRequest(TaskContext taskContext) throws ServerException {
        String appId = (String)AuthCompatUtils.getOAuthClientParam(activity, 7);
        // With no SDK app id configured, the task aborts and the user is asked to switch to
        // another login method.
        if(TextUtils.isEmpty(appId)) {
            throw new ServerException.ServerAbortException().withMessage(activity.getString(R.string.netease_mpay__one_pass_login_fail_switch_other_login));
        }

        QuickLogin quickLogin = QuickLogin.getInstance(activity.getApplicationContext(), appId);
        OneAccessToken token = fetchToken(quickLogin);
        // Trace: the first fetch fails and retryable is true, so the flag is cleared. A successful
        // prefetch leads to a second fetch; a failed prefetch leaves the token null and aborts
        // below.
        if(token == null && retryable) {
            retryable = false;
            if(prefetchNumber(quickLogin)) {
                token = fetchToken(quickLogin);
            } else {
                token = null;
            }
        }

        if(token == null) {
            // Cleared again, so no later step retries after this abort.
            retryable = false;
            throw new ServerException.ServerAbortException().withMessage(activity.getString(R.string.netease_mpay__one_pass_login_fail_switch_other_login));
        }

        String udid = taskContext.database.getUdidStore().getUdid(activity);

        ActionInfo actionInfo;
        try {
            actionInfo = new ServerClient<ActionInfo>(activity, gameId, channelId)
                    .execute(new OneClickVerifyRequest(
                            gameId, taskContext.user.deviceId, channelId, appId, token.token, token.secret, udid, options.bind));
        } catch(ServerException e) {
            // This retry is available only if the token step did not already use it. The recursive
            // call repeats the whole flow with retryable false, so its failures propagate.
            if(retryable) {
                retryable = false;
                if(prefetchNumber(quickLogin)) {
                    // one more attempt after a fresh number prefetch
                    return createRequest(taskContext);
                }
            }
            // Rethrows the original verify error when no retry is left or the prefetch fails.
            throw e;
        }

        // Same check as in BindAccountTask: options with binding off stop the login and wait for
        // the caller's choice.
        if(null != actionInfo.options && actionInfo.options.size() >= 1 && !options.bind) {
            pendingResult = actionInfo;
            throw new ServerException.ServerAbortException();
        } else {
            // The reply's title and message fill the slots where BindAccountTask passes the
            // account and the check ticket.
            return new AccountLoginRequest(taskContext.user.deviceId, channelId, actionInfo.title, actionInfo.message, null, udid);
        }
    }

    @Override
    protected void onResponse(TaskContext taskContext, LoginResponse3 response) {
        saveLoginResult(taskContext, response, new AccountBindInfo(response, true), !response.temporary.booleanValue());
    }

    @Override
    protected void notifyCallback(TaskResult.Result<LoginResponse3> taskCallback, LoginCallback callback) {
        super.notifyCallback(taskCallback, new LoginCallback() {
            @Override
            public void onFailure(RequestCallback.ErrorCode2 code, String message) {
                // A stored verify reply turns any failure into onCheckRequired.
                if(pendingResult != null) {
                    callback3.onCheckRequired(pendingResult);
                } else {
                    callback3.onError(code, message);
                }
            }

            @Override
            public void onSuccess(String uid, LoginResponse3 response) {
                callback3.onSuccess(uid, response);
            }
        });
    }
}
