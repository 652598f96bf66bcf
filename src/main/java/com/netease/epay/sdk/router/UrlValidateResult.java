/*
 * Plain data filled from the server response; it holds no logic.
 */
package com.netease.epay.sdk.router;

/**
 * valid_outer_url.htm的返回：地址是否合法，合法时打开redirectUrl
 */
public class UrlValidateResult {
    public boolean legal;
    public String redirectUrl;
}
