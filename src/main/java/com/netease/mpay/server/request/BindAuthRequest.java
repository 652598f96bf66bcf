/*
 * Base for the third-party login requests: addBindParams appends bind_user_id and bind_token only
 * when bindInfo is set, then always calls the subclass hook addExtraParams, so each subclass's own
 * fields follow the bind fields.
 */
package com.netease.mpay.server.request;

import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.StringParam;

import java.util.ArrayList;

public abstract class BindAuthRequest extends BindableRequest {
    protected BindAuthRequest(int method, String path) {
        super(method, path);
    }

    protected BindAuthRequest(String path, String extToken) {
        super(path, extToken);
    }

    @Override
    void addBindParams(ArrayList<KeyValue> list) {
        if (null != bindInfo) {
            list.add(new StringParam("bind_user_id", bindInfo.userId));
            list.add(new StringParam("bind_token", bindInfo.token));
        }
        addExtraParams(list);
    }

    /** The token a page reports as {"token": "..."}; "" when there is none. */
    public static String parseToken(String data) {
        // A JSONException or NullPointerException during parsing also yields "", so callers never
        // get null; e.g. {"token":"abc"} gives "abc" and {"id":1} gives "".
        try {
            return new org.json.JSONObject(data).optString("token", "");
        } catch (org.json.JSONException | NullPointerException e) {
            return "";
        }
    }

    abstract void addExtraParams(ArrayList<KeyValue> list);
}
