/*
 * Immutable holder that can only be built through success or fail. success carries the data and
 * code 0; fail carries the mapped ErrorCode2, the raw server code, a message and an optional
 * extra.
 */
package com.netease.mpay.login.netcallback;

/**
 * What a BaseTask hands from its background step to the main thread.
 */
public class TaskResult {

    public static class Result<T> {
        public final boolean success;
        /**
         * Holds the same value as success; SmsCaptchaRequest reads this one, while dispatchResult
         * reads success.
         */
        public final boolean succeeded;
        public final T data;
        public final RequestCallback.ErrorCode2 errorCode;
        // the server's error code, 0 on success
        public final int code;
        public final String message;
        /**
         * The ServerErrorInfo taken from the exception, or null.
         */
        public final Object extra;

        private Result(boolean success, T data, RequestCallback.ErrorCode2 errorCode, int code, String message, Object extra) {
            this.success = success;
            this.succeeded = success;
            this.data = data;
            this.errorCode = errorCode;
            this.code = code;
            this.message = message;
            this.extra = extra;
        }

        public static <T> Result<T> success(T data) {
            // errorCode, message and extra are all null on success.
            return new Result<T>(true, data, null, 0, null, null);
        }

        public static <T> Result<T> fail(RequestCallback.ErrorCode2 errorCode, int code, String message, Object extra) {
            return new Result<T>(false, null, errorCode, code, message, extra);
        }
    }
}
