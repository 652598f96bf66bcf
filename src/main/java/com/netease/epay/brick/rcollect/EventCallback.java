package com.netease.epay.brick.rcollect;

/**
 * Callback through which a check reports one event as text plus optional context.
 */
public interface EventCallback {
    /**
     * @param info 事件文本
     * @param ext 附加上下文
     */
    void onEvent(String info, Object ext);
}
