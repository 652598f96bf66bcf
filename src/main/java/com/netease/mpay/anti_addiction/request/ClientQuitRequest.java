/*
 * Builds the quit report's JSON: it takes the shared session body from SessionRequest and adds
 * duration and quit_reason from the EventRecord.
 */
package com.netease.mpay.anti_addiction.request;

import com.netease.mpay.Logger;
import com.netease.mpay.anti_addiction.EventRecord;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Role-quit event, sent as a signed POST with a JSON body; it adds the seconds played since the
 * last report and the quit reason.
 */
public class ClientQuitRequest extends SessionRequest {
    public ClientQuitRequest(String baseUrl, String token, EventRecord userInfo) {
        super(baseUrl, token, 1, "/client_quit", userInfo);
    }

    @Override
    public JSONObject buildJsonParams() {
        JSONObject jsonObject = super.buildJsonParams();
        try {
            jsonObject.put("duration", userInfo.onlineTime);
            jsonObject.put("quit_reason", userInfo.quitReason);
        } catch (JSONException e) {
            Logger.logError(e);
        }
        return jsonObject;
    }
}
