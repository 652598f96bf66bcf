/*
 * Wraps a TokenUpdateRequest carrying the push token with a callback that receives a
 * TokenUpdateResponse.
 */
package com.netease.payconfirm.task;

import com.netease.payconfirm.api.base.ApiCallback;
import com.netease.payconfirm.api.base.BaseTask;
import com.netease.payconfirm.request.TokenUpdateRequest;
import com.netease.payconfirm.response.TokenUpdateResponse;

public final class TokenUpdateTask extends BaseTask<TokenUpdateResponse> {
    public TokenUpdateTask(String ngToken, ApiCallback<TokenUpdateResponse> callback) {
        super(new TokenUpdateRequest(ngToken), callback);
    }
}
