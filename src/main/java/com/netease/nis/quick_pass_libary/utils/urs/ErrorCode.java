/*
 * Shared negative int codes that callers compare against to tell request failures apart, from bad
 * arguments and timeouts to unsupported carrier networks and overlapping requests.
 */
package com.netease.nis.quick_pass_libary.utils.urs;

public interface ErrorCode {
    int INNER_ERROR = -1;
    /**
     * 请求异常
     */
    int CODE_EXCEPTION = -2;
    /**
     * 参数校验错误
     */
    int INPUT_ARGS_ERROR = -3;
    /**
     * 返回结果异常
     */
    int RESPONSE_UNEXCEPTED = -4;
    /**
     * 请求超时
     */
    int TIME_OUT = -5;
    /**
     * 运营商网络状态不支持
     */
    int ENV_UNSUPPORT = -6;
    /**
     * 上一次请求未结束
     */
    int REQUESTING = -7;
}
