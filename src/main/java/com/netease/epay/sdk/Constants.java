/*
 * Defines the exit callback type and the default failure exit, which forwards code and message to
 * ExitUtil.failCallback; EXIT_CALLBACK is that same object.
 */
package com.netease.epay.sdk;

/**
 * SDK层常量与退出回调
 */
public class Constants {

    public interface ExitCallback {
        void callback(String code, String msg);
    }

    // 失败退出：结束所有页面并回调宿主
    public static final ExitCallback SDK_EXIT = new ExitCallback() {
        @Override
        public void callback(String code, String msg) {
            ExitUtil.failCallback(code, msg);
        }
    };

    public static final ExitCallback EXIT_CALLBACK = SDK_EXIT;
}
