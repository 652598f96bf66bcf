/*
 * Receives the result of one request on the main thread: HttpClient calls onResponseArrived first,
 * then walks the outcome methods in a fixed order until one takes the response. onSuggestionError
 * and parseFailureBySelf can decline by returning false, passing the response on to the next
 * branch.
 */
package com.netease.epay.sdk.base.network;

import androidx.fragment.app.FragmentActivity;

/**
 * 网络请求结果回调，HttpClient按返回码分发到各方法
 */
public interface INetCallback<T> {

    // 有建议操作（suggestActions）的失败，返回true表示已处理
    boolean onSuggestionError(FragmentActivity activity, String errorAction, NewBaseResponse response, boolean canBeClosed);

    // 返回到达（成功或失败）时先调用
    void onResponseArrived();

    // 成功时返回数据的类型，为null时取回调类的泛型参数
    Class targetResponseClass();

    // 成功时自行解析返回json，返回null则按targetResponseClass解析
    T onBodyJson(String json);

    /**
     * Fallback for any failure that no earlier method claimed.
     */
    void onUnhandledFail(FragmentActivity activity, NewBaseResponse response);

    /**
     * Called whenever a failed response carries a riskType.
     */
    void onRiskBlock(FragmentActivity activity, NewBaseResponse response);

    // 密码错误，需重新输入
    void onUIChanged(FragmentActivity activity, NewBaseResponse response);

    // 密码已找回，稍后处理
    void onLaterDeal(FragmentActivity activity, NewBaseResponse response);

    // 返回true表示失败已自行处理
    boolean parseFailureBySelf(NewBaseResponse response);

    /**
     * Receives the result as parsed by HttpClient, which can be null when no target type was
     * found.
     */
    void success(FragmentActivity activity, T t);
}
