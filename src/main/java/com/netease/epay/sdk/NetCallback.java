/*
 * Redeclares success as abstract, so every subclass must supply it with the activity and a typed
 * result.
 */
package com.netease.epay.sdk;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.network.AbsNetCallback;

/**
 * 常用网络回调：只需实现success，返回类型取泛型参数
 */
public abstract class NetCallback<T> extends AbsNetCallback<T> {

    @Override
    public abstract void success(FragmentActivity activity, T t);
}
