package com.netease.mpay.anti_addiction;

/**
 * 防沉迷SDK调用结果回调
 */
public interface ResultCallback {
    /**
     * 结果回调
     */
    boolean onResult(boolean isLogin, String data);
}
