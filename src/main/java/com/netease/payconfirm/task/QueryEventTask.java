/*
 * Unlike the other tasks it takes a ready-made request, so the caller builds it, for example
 * choosing a QueryEventRequest source value.
 */
package com.netease.payconfirm.task;

import com.netease.payconfirm.api.base.ApiCallback;
import com.netease.payconfirm.api.base.ApiRequest;
import com.netease.payconfirm.api.base.BaseTask;
import com.netease.payconfirm.response.QueryEventResponse;

public final class QueryEventTask extends BaseTask<QueryEventResponse> {
    public QueryEventTask(ApiRequest<QueryEventResponse> req,
                          ApiCallback<QueryEventResponse> callback) {
        super(req, callback);
    }
}
