/*
 * Callback for UC requests: success reports the real-name status, closing the page calls onClose,
 * and failures pass one of the ERR_CODE values, 0 to 5 or 1000.
 */
package com.netease.mpay;

/**
 * UC支持
 */

public interface UCEntryCallback {
    public static final int ERR_CODE_SUCC = 0; //返回成功
    public static final int ERR_CODE_CONFIG = 1; // 获取配置失败
    public static final int ERR_CODE_NOT_LOGIN = 2; // 用户未登录
    public static final int ERR_CODE_KEY = 3; // 签名验证失败
    public static final int ERR_CODE_NETWORK = 4; // 网络出错
    public static final int ERR_CODE_PARAM = 5; // 参数错误
    // 未知错误
    public static final int ERR_CODE_UNKNOWN = 1000;

    /**
     * 平台相关功能请求完成后，返回当前实名状态
     */
    void onRealnameStatus(Boolean hasRealname, Integer remindSetTime);

    /**
     * 关闭UC页面时回调
     */
    void onClose();

    /**
     * UC平台功能请求失败时，返回失败码
     */
    void onFailure(int code);
}
