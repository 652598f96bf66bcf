package com.netease.mpay;

/**
 * 事件达到回调
 */
public interface EventReachedCallback {
    /**
     * 事件达到时调用
     */
    void onEventReached();
}
