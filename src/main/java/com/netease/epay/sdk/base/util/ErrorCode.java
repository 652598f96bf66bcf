/*
 * Holds SDK-side result codes, each an enum constant pairing a code string with a readable
 * message, and a set of server codes that callers test with contains.
 */
package com.netease.epay.sdk.base.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * SDK自定义错误码
 */
public class ErrorCode {

    public enum CUSTOM_CODE {
        USER_ABORT("-100", "用户手动退出该业务"),
        SDK_ERROR("-101", "SDK内部错误");

        private final String code;
        private final String msg;

        CUSTOM_CODE(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }

    // 需要跳转处理（重新注册、重新登录）的服务端错误码
    public static final Set<String> REDIRECT_ERROR_SET = new HashSet<>(Arrays.asList("016004", "016005", "016006"));
}
