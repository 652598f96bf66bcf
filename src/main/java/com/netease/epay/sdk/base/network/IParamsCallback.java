/*
 * Supplies request parameters lazily; send calls it on the caller's thread.
 */
package com.netease.epay.sdk.base.network;

import org.json.JSONObject;

/**
 * 发送时才生成的请求参数
 */
public interface IParamsCallback {
    JSONObject getJsonObject();
}
