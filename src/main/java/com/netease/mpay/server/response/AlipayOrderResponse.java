/*
 * Holds a one-string reply and copies it into six final public fields, so each caller reads it
 * under the name that fits its request; all six always hold the same value.
 */
package com.netease.mpay.server.response;

/**
 * The one-value reply of several requests: a ticket, a token, an order's pay parameters or pay
 * data, a link or a help text. The value is readable under each of these names.
 */
public class AlipayOrderResponse extends BaseResponse {
    public final String token;
    public final String ticket;
    public final String url;
    public final String orderInfo;
    public final String payData;
    public final String accessToken;

    public AlipayOrderResponse(String value) {
        this.token = value;
        this.ticket = value;
        this.url = value;
        this.orderInfo = value;
        this.payData = value;
        this.accessToken = value;
    }
}
