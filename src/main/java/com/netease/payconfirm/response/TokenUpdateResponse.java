/*
 * Carries the code and message TokenUpdateRequest reads, defaulting to 0 and empty.
 */
package com.netease.payconfirm.response;

import com.netease.payconfirm.api.base.ApiResponse;

public final class TokenUpdateResponse extends ApiResponse<TokenUpdateResponse> {
    public int code;
    public String message;
}
