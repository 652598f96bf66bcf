/*
 * Single-method hook that NetUtil calls on its worker thread after a fetch.
 */
package com.netease.ntunisdk.base.utils;

/**
 * Result of NetUtil.wget: the response text, or "" when the request failed.
 */
public interface WgetDoneCallback {
    void ProcessResult(String result);
}
