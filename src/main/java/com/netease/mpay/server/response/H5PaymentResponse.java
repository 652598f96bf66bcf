/*
 * Builds an H5 pay result of type TYPE_H5; the deep-link pattern passed in is stored under the
 * field name params.
 */
package com.netease.mpay.server.response;

/**
 * H5 pay: the pay page and the pattern of the deep link that returns from it.
 */
public class H5PaymentResponse extends PayResponse {
    public final String url;
    public final String params;

    public H5PaymentResponse(String url, String deeplinkPattern) {
        super(TYPE_H5);
        this.url = url;
        this.params = deeplinkPattern;
    }
}
