package com.netease.mpay;

/**
 * URS PID的回调函数
 */
public interface UrsPidCallback {
    /**
     * 成功获取PID
     * @param pid PID
     */
    void onSuccess(String pid);
    
    /**
     * 获取PID失败时调用
     */
    void onFailure(int code, String message);
}
