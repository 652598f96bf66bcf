package com.netease.mpay;

/**
 * 手机号绑定回调
 */
public interface MobileBindCallback {
    /**
     * 绑定结束时回调
     *
     * @param user 当前登录账户信息。
     */
    void onFinish(User user);
}
