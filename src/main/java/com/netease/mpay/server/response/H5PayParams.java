/*
 * Holds the pay page and the link pattern; both are fixed at construction and read directly by
 * callers.
 */
package com.netease.mpay.server.response;

/**
 * An H5 pay: the pay page and the pattern of the link that leaves it for the pay app.
 */
public class H5PayParams extends BaseResponse {
    public final String url;
    public final String urlPattern;

    public H5PayParams(String url, String urlPattern) {
        this.url = url;
        this.urlPattern = urlPattern;
    }
}
