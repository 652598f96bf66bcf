/*
 * Response model with the account's true name nested under identityInfo.
 */
package com.netease.epay.sdk.base.model;

/**
 * get_identity_info.htm的返回：账户的实名信息
 */
public class IdentityData {
    public IdentityInfo identityInfo;

    public static class IdentityInfo {
        public String trueName;
    }
}
