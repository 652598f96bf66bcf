/*
 * Extends the SDK's common response with the service's code and subcode integers.
 */
package com.netease.mpay.anti_addiction.request;

/**
 * Adds the service's code and subcode; both stay 0 when the JSON lacks them.
 */
public class BaseResponse extends com.netease.mpay.server.response.BaseResponse {
    public int code;
    public int subcode;
}
