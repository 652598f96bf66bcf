package com.netease.mpay;

/**
 * 后台登录（不显示登录界面）的回调。
 */
public interface BackgroundAuthenticationCallback {
    /**
     * 登录成功后触发本回调。
     * @param user 登录用户信息。
     */
    void onLoginSuccess(User user);

    /**
     * 登录失败后触发本回调。
     * @param message 提示信息。
     */
    void onLoginFail(String message);
}
