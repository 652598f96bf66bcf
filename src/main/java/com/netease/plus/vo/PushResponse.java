/*
 * Parses a push reply: request-id needs SerializedName because of its hyphen, and status is an
 * Integer, so it is null when absent.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class PushResponse {
    @SerializedName("request-id")
    public String requestId;

    public Integer status;

    public String err;
}
