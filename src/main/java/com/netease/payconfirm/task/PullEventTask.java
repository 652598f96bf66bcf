/*
 * Wraps a PullEventRequest for the given user ids with a callback typed for PullEventResponse; a
 * null or empty list sends no user_ids.
 */
package com.netease.payconfirm.task;

import com.netease.payconfirm.api.base.ApiCallback;
import com.netease.payconfirm.api.base.BaseTask;
import com.netease.payconfirm.request.PullEventRequest;
import com.netease.payconfirm.response.PullEventResponse;

import java.util.List;

public final class PullEventTask extends BaseTask<PullEventResponse> {

    public PullEventTask(List<String> userIds, ApiCallback<PullEventResponse> callback) {
        super(new PullEventRequest(userIds), callback);
    }
}
