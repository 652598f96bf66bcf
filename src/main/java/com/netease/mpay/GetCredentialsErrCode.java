/*
 * Error codes for credential requests, each pairing a numeric code with an English message;
 * SUCCESS is 0, the specific failures are 1 to 4, and UNKNOWN_ERR is 1000.
 */
package com.netease.mpay;

/**
 * 获取凭证的错误码
 */
public enum GetCredentialsErrCode {
    /**
     * 成功
     */
    SUCCESS(0, "success"),
    /**
     * 未安装
     */
    NOT_INSTALLED(1, "not installed"),
    /**
     * 未初始化
     */
    NOT_INITIALIZED(2, "not initialized"),
    /**
     * 获取凭证失败
     */
    GET_CREDENTIAL_FAILED(3, "get credential failed"),
    /**
     * 类型不支持
     */
    TYPE_NOT_SUPPORT(4, "type not support"),
    /**
     * 未知错误
     */
    UNKNOWN_ERR(1000, "unknown error");

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Set only by the constructor, one pair per constant.
     */
    private int code;
    private String message;

    GetCredentialsErrCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        // Example: GET_CREDENTIAL_FAILED prints as GetCredentialsErrCode{code=3, message='get
        // credential failed'}.
        return "GetCredentialsErrCode{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
