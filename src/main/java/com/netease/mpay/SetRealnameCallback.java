package com.netease.mpay;

/**
 * 实名认证回调函数。
 */
public interface SetRealnameCallback {
    /**
     * 结束时触发。
     * @param errorCode 结果码
     */
    void onFinish(int errorCode);
}
