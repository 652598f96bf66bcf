package com.netease.mpay;

/**
 * 实名认证票据回调
 */
public interface RealnameTicketCallback {
    /**
     * 成功获取票据时调用
     * @param ticket 票据
     */
    void onSuccess(String ticket);
    
    /**
     * 获取票据失败时调用
     */
    void onFailure(int code, String message);
}
