/*
 * Entry point an optional module implements; start receives a Context.
 */
package com.netease.epay.sdk.base.simpleimpl;

import android.content.Context;

/**
 * 按类名反射创建的可选业务模块的入口
 */
public interface IBizEntrance {
    void start(Context context);
}
