/*
 * Asks the server to send a code to a mobile number for a device. buildParams sends the device id,
 * the number and the code type, and parseResult always gives null, so the caller gets no data
 * back.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Sends an SMS code to the mobile number (POST /api/users/login/mobile/get_sms); codeType tells what the code is for (1 login, 2 voice, ...).
 */
public class MobileCodeRequest extends ApiRequest<Void> {
    private final String deviceId;
    private final String mobile;
    /**
     * Sent as its decimal text by buildParams.
     */
    private final int codeType;

    public MobileCodeRequest(String deviceId, String mobile, int codeType) {
        super(POST, "/api/users/login/mobile/get_sms");
        this.deviceId = deviceId;
        this.mobile = mobile;
        this.codeType = codeType;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("device_id", deviceId));
        params.add(new StringParam("mobile", mobile));
        // For example, a codeType of 2 is sent as "2".
        params.add(new StringParam("code_type", String.valueOf(codeType)));
        return params;
    }

    @Override
    protected Object parseResult(Context context, JSONObject json) {
        // nothing to read: success is the absence of an error
        return null;
    }
}
