/*
 * One result hook, called with a response whether the call succeeded or not.
 */
package com.netease.payconfirm.api.base;

/**
 * Receives the result of a BaseTask on the main thread.
 */
public interface ApiCallback<T> {
    void onResult(ApiResponse2<T> response);
}
