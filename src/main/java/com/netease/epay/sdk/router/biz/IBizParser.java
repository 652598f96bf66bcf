/*
 * Implemented by UrlBizParser, which UrlBizManager builds from a URL.
 */
package com.netease.epay.sdk.router.biz;

import org.json.JSONObject;

/**
 * 从外部地址中解析出业务名及其参数
 */
public interface IBizParser {
    String parseBiz();

    JSONObject parseBizParams();
}
