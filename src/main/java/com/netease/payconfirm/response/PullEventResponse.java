/*
 * Carries the push flag and pending event id that PullEventRequest parses.
 */
package com.netease.payconfirm.response;

import com.netease.payconfirm.api.base.ApiResponse;

public final class PullEventResponse extends ApiResponse<PullEventResponse> {

    public boolean ngpushEnabled;

    public String eventId;
}
