/*
 * Wraps a ConfirmEventRequest built from the event id, order id and action, passed in that order,
 * with the callback that receives a ConfirmEventResponse.
 */
package com.netease.payconfirm.task;

import com.netease.payconfirm.api.base.ApiCallback;
import com.netease.payconfirm.api.base.BaseTask;
import com.netease.payconfirm.request.ConfirmEventRequest;
import com.netease.payconfirm.response.ConfirmEventResponse;

public final class ConfirmEventTask extends BaseTask<ConfirmEventResponse> {
    public ConfirmEventTask(String eventId, String orderId, String action,
                            ApiCallback<ConfirmEventResponse> callback) {
        super(new ConfirmEventRequest(eventId, orderId, action), callback);
    }
}
