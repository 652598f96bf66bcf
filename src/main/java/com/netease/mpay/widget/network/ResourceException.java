/*
 * Carries the reason code of a failed request, with two helpers that group the codes. isRetryable
 * picks the codes worth a second attempt, and Reason.isResourceMissing picks those where the
 * request was made but nothing readable came back. Code 3 with detail "timeout" gives the message
 * "resource error 3: timeout".
 */
package com.netease.mpay.widget.network;

/**
 * A request that did not get an answer from the server: the code tells why (see Reason), the
 * detail carries the underlying message.
 */
public class ResourceException extends Exception {
    private final int code;
    private final String detail;

    public ResourceException(int code, String detail) {
        super("resource error " + code + ": " + detail);
        this.code = code;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getDetail() {
        return detail;
    }

    /** Connection failures and timeouts may succeed on a second try; a missing network does not. */
    public boolean isRetryable() {
        return Reason.IO == code || Reason.TLS == code || Reason.UNKNOWN == code;
    }

    /**
     * The codes are plain ints compared with ==. TLS_CLOCK counts as a missing resource, yet
     * isRetryable returns false for it. NO_NETWORK, ABORTED, ENCODING, PROTOCOL and BAD_URL fall
     * in neither group.
     */
    public static class Reason {
        public static final int ENCODING = 1;
        public static final int UNKNOWN = 2;
        public static final int IO = 3;
        public static final int PROTOCOL = 4;
        public static final int TLS = 6;
        public static final int TLS_CLOCK = 8;
        public static final int BAD_URL = 9;
        public static final int ABORTED = 10;
        public static final int NO_NETWORK = 11;

        /** The server could not be read although the request was made. */
        public static boolean isResourceMissing(int code) {
            return IO == code || UNKNOWN == code || TLS == code || TLS_CLOCK == code;
        }
    }
}
