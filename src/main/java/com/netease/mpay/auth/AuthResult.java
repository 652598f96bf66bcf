/*
 * Carries a sign-in reply from another app's answering screen to the screen waiting for it,
 * through static state that is shared across the process. The waiting side calls generateToken for
 * the request's state, setCallback to mark itself as waiting, and saveTaskId. Handler activities
 * send a broadcast made with result only while isWaiting is true. The receiver clears the state
 * and then calls parseResult, which checks the reply's state against the stored one.
 */
package com.netease.mpay.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.mpay.R;

import java.util.UUID;

/**
 * The outcome of an authorization in another app (WeChat, Yixin...), relayed to the waiting screen
 * as a local broadcast: the code on success, else an error whose message the screen shows (an
 * empty one for a cancel, which just returns).
 */
public final class AuthResult {
    public static final String EXTRA_ERR_CODE = "auth_err_code";
    public static final String EXTRA_CODE = "auth_code";
    public static final String EXTRA_STATE = "auth_state";
    public static final String EXTRA_ERR_MSG = "auth_err_msg";
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    /**
     * These are process-wide statics, so only one sign-in can be waiting at a time; a new request
     * overwrites the previous one.
     */
    private static int taskId = -1;
    private static Object callback;
    private static Context appContext;
    private static String pendingState;

    private AuthResult() {
    }

    public static class AuthException2 extends Exception {
        private final String content;

        public AuthException2(String content) {
            super(content);
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }

    /** Remembers the waiting screen's task, so the reply can be brought back to it. */
    public static void saveTaskId(Activity activity) {
        taskId = activity.getTaskId();
        appContext = activity.getApplicationContext();
    }

    public static int getTaskId() {
        return taskId;
    }

    public static void setCallback(Object request) {
        callback = request;
    }

    public static boolean isWaiting() {
        return callback != null;
    }

    /** Keeps the pending state: the receivers clear before they parse the reply that must match it. */
    public static void clear() {
        // Resets only the task and the waiting flag. appContext and pendingState stay set, so
        // parseResult can still check the state and build its message afterwards.
        taskId = -1;
        callback = null;
    }

    public static Intent result(String action, int errCode, String code, String state, String errMsg) {
        return new Intent(action).putExtra(EXTRA_ERR_CODE, errCode).putExtra(EXTRA_CODE, code)
                .putExtra(EXTRA_STATE, state).putExtra(EXTRA_ERR_MSG, errMsg);
    }

    /** The code of a successful reply whose state matches the request's, else an AuthException2. */
    public static String parseResult(Intent intent) throws AuthException2 {
        // A reply without an error code counts as ERR_OK.
        int errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_OK);
        if (errCode == ERR_USER_CANCEL) {
            // A cancel gives an empty message, which is what lets the waiting screen tell it apart
            // from a failure.
            throw new AuthException2("");
        }
        String code = intent.getStringExtra(EXTRA_CODE);
        // Any other error code, a missing code, or a state that differs from the last
        // generateToken all fail alike. For example, errCode 0 with code "abc" and the matching
        // state returns "abc", but the same reply with another state throws.
        if (errCode != ERR_OK || TextUtils.isEmpty(code) || !TokenVerifier.verify(intent.getStringExtra(EXTRA_STATE))) {
            String msg = intent.getStringExtra(EXTRA_ERR_MSG);
            if (TextUtils.isEmpty(msg)) {
                // The fallback text needs appContext, which is set only by saveTaskId; without it
                // the literal English text is used.
                msg = appContext != null ? appContext.getString(R.string.netease_mpay__login_failed) : "login failed";
            }
            throw new AuthException2(msg);
        }
        return code;
    }

    /** The state sent with a request, which its reply must carry back. */
    public static class TokenVerifier {
        public TokenVerifier(Context context) {
        }

        public String generateToken() {
            // A random UUID without its dashes, which gives 32 hex characters. Each call replaces
            // the state that verify accepts, so only the reply to the latest request can pass.
            pendingState = UUID.randomUUID().toString().replace("-", "");
            return pendingState;
        }

        static boolean verify(String state) {
            return pendingState != null && pendingState.equals(state);
        }
    }
}
