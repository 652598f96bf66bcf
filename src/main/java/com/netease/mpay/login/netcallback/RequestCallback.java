/*
 * Callback contract for BaseTask results: onSuccess receives the data, and failures arrive as an
 * ErrorCode2 and a message.
 */
package com.netease.mpay.login.netcallback;

/**
 * Result of a BaseTask, delivered on the main thread. Tasks report a failure through onError,
 * which hands it to onFailure unless a callback overrides it.
 */
public interface RequestCallback<T> {

    /**
     * BaseTask.toErrorCode produces only DEFAULT, RETRY, LOGOUT and QR_CODE_EXPIRED; the other
     * values are not produced there.
     */
    enum ErrorCode2 {
        ERR_DEFAULT,
        ERR_RETRY,
        ERR_LOGOUT,
        ERR_QR_CODE_EXPIRED,
        ERR_ROLLBACK_REALNAME,
        ERR_PASS_VERIFY,
        ERR_FORCE_SMS_LOGIN,
        ERR_SET_PASS,
        ERR_SMS_VERIFY;

        /** The session is gone: the user has to log in again. */
        public boolean requiresLogin() {
            return this == ERR_LOGOUT;
        }

        /**
         * Makes the same test as requiresLogin.
         */
        public boolean isLogout() {
            return this == ERR_LOGOUT;
        }

        /** No answer from the server; trying again may help. */
        public boolean isNetworkError() {
            return this == ERR_RETRY;
        }
    }

    void onSuccess(T result);

    default void onError(ErrorCode2 code, String message) {
        // Overriding onError bypasses onFailure entirely.
        onFailure(code, message);
    }

    default void onFailure(ErrorCode2 code, String message) {
    }
}
