/*
 * Builds the periodic timing report's JSON: the shared session body from SessionRequest plus
 * duration, taken from the EventRecord's onlineTime.
 */
package com.netease.mpay.anti_addiction.request;

import com.netease.mpay.Logger;
import com.netease.mpay.anti_addiction.EventRecord;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Online-time report of a running session, sent as a signed POST with a JSON body; it adds the
 * seconds played since the last report.
 */
public class ClientTimingRequest extends SessionRequest {
    public ClientTimingRequest(String baseUrl, String token, EventRecord userInfo) {
        super(baseUrl, token, 1, "/client_timing", userInfo);
    }

    @Override
    public JSONObject buildJsonParams() {
        JSONObject jsonObject = super.buildJsonParams();
        try {
            jsonObject.put("duration", userInfo.onlineTime);
        } catch (JSONException e) {
            // A failed put is logged, and the body is returned as SessionRequest built it, without
            // duration.
            Logger.logError(e);
        }
        return jsonObject;
    }
}
