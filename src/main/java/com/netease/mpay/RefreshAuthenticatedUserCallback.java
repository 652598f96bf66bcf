package com.netease.mpay;

/**
 * 刷新用户令牌回调。
 */
public interface RefreshAuthenticatedUserCallback {
    /**
     * 令牌刷新成功时调用
     *
     * @param user 刷新后的用户。
     */
    void onSuccess(User user);

    /**
     * 令牌刷新失败时调用
     *
     * @param message 错误提示信息。
     */
    void onFail(String message);
}
