/*
 * Holds the code parsed by CancelEventRequest; 0 when the reply had none.
 */
package com.netease.payconfirm.response;

import com.netease.payconfirm.api.base.ApiResponse;

public final class CancelEventResponse extends ApiResponse<CancelEventResponse> {
    public int code;
}
