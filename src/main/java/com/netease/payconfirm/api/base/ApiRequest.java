/*
 * Base of confirm API calls. Subclasses fix the method and path when constructed, and supply the
 * params and the reply parser that BaseTask uses.
 */
package com.netease.payconfirm.api.base;

import com.netease.payconfirm.widget.net.NameValuePair;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call of the confirm API: its method (BaseClient.GET or POST), its path under
 * ServiceUrls.baseUrl, its own params, and how a successful JSON reply becomes the response bean.
 */
public abstract class ApiRequest<T> {
    public final int method;
    public final String path;

    public ApiRequest(int method, String path) {
        this.method = method;
        this.path = path;
    }

    /**
     * Returns the response bean (T). A missing required field throws JSONException, which the task
     * reports as a failed call.
     */
    public abstract Object parseResponse(JSONObject jsonObject) throws JSONException;

    /**
     * Must return a mutable list, because BaseTask appends common and SDK params to it.
     */
    public abstract ArrayList<NameValuePair> buildParams();

    /**
     * True for requests made for a scanned QR code.
     */
    public boolean isFromScan() {
        return false;
    }
}
