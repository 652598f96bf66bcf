/*
 * Holds the code parsed by ConfirmEventRequest; 0 when the reply had none.
 */
package com.netease.payconfirm.response;

import com.netease.payconfirm.api.base.ApiResponse;

public final class ConfirmEventResponse extends ApiResponse<ConfirmEventResponse> {
    public int code;
}
