/*
 * Pairs a CancelEventRequest for the given event id with the caller's callback in BaseTask, typed
 * to deliver a CancelEventResponse.
 */
package com.netease.payconfirm.task;

import com.netease.payconfirm.api.base.ApiCallback;
import com.netease.payconfirm.api.base.BaseTask;
import com.netease.payconfirm.request.CancelEventRequest;
import com.netease.payconfirm.response.CancelEventResponse;

public final class CancelEventTask extends BaseTask<CancelEventResponse> {
    public CancelEventTask(String eventId, ApiCallback<CancelEventResponse> callback) {
        super(new CancelEventRequest(eventId), callback);
    }
}
