package com.netease.mpay.anti_addiction.request;

/**
 * Adds the service's code and subcode; both stay 0 when the JSON lacks them.
 */
public class BaseResponse2 extends com.netease.mpay.server.response.BaseResponse2 {
    public int code;
    public int subcode;
}
