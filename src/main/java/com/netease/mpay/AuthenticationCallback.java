package com.netease.mpay;

/**
 * 登录等认证操作的回调。
 */
public interface AuthenticationCallback {
    /**
     * 登录成功后触发本回调。
     * @param user 登录用户信息。
     */
    void onLoginSuccess(User user);

    /**
     * 登出后触发本回调。
     * @param message 提示信息。
     * @param uniLogout 登出标记。
     */
    void onLogout(String message, boolean uniLogout);

    /**
     * 实名认证完成后调用。
     */
    void onRealNameVerified();

    /**
     * 游客绑定成功后调用。
     * @param user 绑定成功后用户信息。
     */
    void onGuestBindSuccess(User user);

    /**
     * 防沉迷剩余时间回调。
     * @param isForced 标记
     * @param aas      剩余时间
     */
    void onAASLeftTime(boolean isForced, long aas);

    /**
     * 弹窗结束时回调。
     */
    void onDialogFinish();

    /**
     * 达到防沉迷时限时回调。
     */
    void onReachAASTimeout();
}
