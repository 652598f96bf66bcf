/*
 * Carries one failed server call: a code (the server's own or one of three negative client codes),
 * the text to show, the reply's error object when there was one, and extra int values.
 * ApiRequest.parseResponse builds it from a reply. Callers branch on getCode, isRetryable and the
 * subclass type, and may read getErrorInfo from the attached data.
 */
package com.netease.mpay.server;

import org.json.JSONObject;

/**
 * An error answer of the login and pay server, or a request that could not be made.
 * code: the server's error code, or -1 bad reply, -2 no answer (param 0 = the ResourceException
 * code), -3 server failure that may be retried. detail: the message to show.
 */
public class ServerException extends Exception {
    public static final int CODE_BAD_RESPONSE = -1;
    public static final int CODE_NO_RESPONSE = -2;
    public static final int CODE_SERVER_FAILURE = -3;

    private final int code;
    private String detail;
    private final int[] params;
    private final JSONObject data;

    public ServerException(int code, String detail) {
        this(code, detail, null, new int[0]);
    }

    public ServerException(int code, String detail, JSONObject data, int... params) {
        super(detail);
        this.code = code;
        this.detail = detail;
        this.data = data;
        // A null varargs array is replaced by an empty one, so getParam never indexes null.
        this.params = params != null ? params : new int[0];
    }

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public String getMessage() {
        // Returns the current detail rather than the text given to super, so a later withMessage
        // also changes what getMessage reports.
        return detail;
    }

    /** The i-th extra value of the error, 0 when there is none. */
    public int getParam(int i) {
        // Out-of-range indices, negative ones included, give 0; e.g. an HTTP 503 failure built
        // with one param gives getParam(0) == 503 and getParam(1) == 0.
        return i >= 0 && i < params.length ? params[i] : 0;
    }

    /** The whole error object of the reply, null when the reply carried none. */
    public JSONObject getData() {
        return data;
    }

    public boolean isRetryable() {
        // Only code -3 counts; -1, -2 and every server code are not retryable.
        return CODE_SERVER_FAILURE == code;
    }

    public ServerException withMessage(String message) {
        // Mutates this instance and returns it, so anyone else holding the same exception sees the
        // new text.
        this.detail = message;
        return this;
    }

    /** The SMS the user may send instead of entering a code, when the reply asks for one. */
    public ServerErrorInfo getErrorInfo() {
        // Only sms_number is tested; a missing sms_content then comes back from optString as the
        // empty string.
        if (data == null || !data.has("sms_number")) {
            return null;
        }
        return new ServerErrorInfo(data.optString("sms_number"), data.optString("sms_content"));
    }

    public static class ServerErrorInfo {
        public final String smsNumber;
        public final String smsContent;

        public ServerErrorInfo(String smsNumber, String smsContent) {
            this.smsNumber = smsNumber;
            this.smsContent = smsContent;
        }
    }

    /** Input that is rejected before anything is sent. */
    public static class ParamException extends ServerException {
        public ParamException(String detail) {
            // Shares code -1 with a bad reply, so only the type tells the two apart.
            super(CODE_BAD_RESPONSE, detail);
        }
    }

    /** The user or the flow stopped the request. */
    public static class ServerAbortException extends ServerException {
        public ServerAbortException() {
            // Code -1 with a null detail, so getMessage returns null; callers must tell it apart
            // by type.
            super(CODE_BAD_RESPONSE, null);
        }
    }
}
