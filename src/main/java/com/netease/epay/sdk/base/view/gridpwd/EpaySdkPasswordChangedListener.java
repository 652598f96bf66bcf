/*
 * Callbacks from GridPasswordView: onPwdChanged must be implemented, while riskInput defaults to
 * doing nothing.
 */
package com.netease.epay.sdk.base.view.gridpwd;

/**
 * 密码输入框的回调：每次输入都回调onPwdChanged，输满时isComplete为true
 */
public abstract class EpaySdkPasswordChangedListener {

    public abstract void onPwdChanged(boolean isComplete, String pwd);

    // 用户按键（输入或删除），供风控记录
    public void riskInput(boolean isDelete) {
    }
}
