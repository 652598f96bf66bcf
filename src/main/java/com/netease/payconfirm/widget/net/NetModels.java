/*
 * Holds the network layer's result and error types: Response2 is a mutable holder that
 * HttpUrlClient fills, and NetworkException puts its numeric code in the message and keeps the
 * error text separately.
 */
package com.netease.payconfirm.widget.net;

import java.util.HashMap;

/**
 * <p>
 * 模型
 */
public final class NetModels {

    public static final class NetworkException extends Exception {
        private final int code;
        private final String detail;

        public NetworkException(int errorCode, String errorMessage) {
            super("Error Code: " + errorCode);
            this.code = errorCode;
            this.detail = errorMessage;
        }

    }

    public static final class Response2 {
        public int code;
        public HashMap<String, String> headers;
        public byte[] body;
    }


}
