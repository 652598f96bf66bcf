/*
 * QueryEventRequest's parsed result; qrCodeInfo stays null unless status is 0 and source was 1.
 */
package com.netease.payconfirm.response;

import com.netease.payconfirm.PayQrCodeInfo;
import com.netease.payconfirm.api.base.ApiResponse;

public final class QueryEventResponse extends ApiResponse<QueryEventResponse> {

    public String msg;
    public int status;
    public PayQrCodeInfo qrCodeInfo;
}
