/*
 * Callback pair: isRedirectOccur tells whether a code is taken over, and handleRedirect acts on a
 * code together with its data.
 */
package com.netease.epay.sdk.base.util;

/**
 * 服务端错误码要求跳转（如回到某一步重新填写）时的处理
 */
public interface RedirectHandler {
    boolean isRedirectOccur(String code);

    void handleRedirect(String code, String data);
}
