/*
 * Opens a scanned order-index code: buildParams sends the account uid and the data id as uid and
 * data_id, and parseResponse returns a new, empty InitPayResponse whatever the JSON holds.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.response.InitPayResponse;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Opens a scanned order-index code (POST /api/qrcode/web_login): the account it names and the
 * order data the web page behind it holds; the reply goes on to the pay screen as it is.
 */
public class WebLoginRequest extends ApiRequest<InitPayResponse> {
    private final String uid;
    private final String dataId;

    public WebLoginRequest(String uid, String dataId) {
        super(POST, "/api/qrcode/web_login");
        this.uid = uid;
        this.dataId = dataId;
    }

    @Override
    public ArrayList<KeyValue> buildParams(Context context) {
        ArrayList<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new StringParam("uid", uid));
        params.add(new StringParam("data_id", dataId));
        return params;
    }

    @Override
    protected Object parseResponse(Context context, JSONObject json) {
        // The JSON is not read here; every reply that reaches this method maps to the same kind of
        // empty object.
        return new InitPayResponse();
    }
}
