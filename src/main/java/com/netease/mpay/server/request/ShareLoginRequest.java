/*
 * Posts user feedback: the text, a mobile number to answer on, extra data, a channel, and the
 * session and device that sent it. parseResult always gives null, so nothing from the reply
 * reaches the caller.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Sends the user's feedback: the text, a mobile number to answer on, and the entry it was written
 * from (POST /api/feedback).
 */
public class ShareLoginRequest extends ApiRequest<Void> {
    private final String sessionId;
    private final String deviceId;
    private final String deviceName;
    private final String content;
    private final String mobile;
    private final String extra;
    private final String channel;

    /**
     * Only the last seven arguments are kept in fields.
     */
    public ShareLoginRequest(String gameId, String sessionId, String deviceId, String deviceName,
            String content, String mobile, String extra, String channel) {
        super(POST, "/api/feedback");
        this.sessionId = sessionId;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.content = content;
        this.mobile = mobile;
        this.extra = extra;
        this.channel = channel;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        // All seven values are added as given, with no null check, in this order.
        params.add(new StringParam("session_id", sessionId));
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("device_name", deviceName));
        params.add(new StringParam("content", content));
        params.add(new StringParam("mobile", mobile));
        params.add(new StringParam("extra", extra));
        params.add(new StringParam("channel", channel));
        return params;
    }

    @Override
    protected Object parseResult(Context context, JSONObject json) {
        // The reply body is never read; an error reply is the only failure a caller can see.
        return null;
    }
}
