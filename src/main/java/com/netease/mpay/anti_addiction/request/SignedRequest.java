/*
 * WebRequest that sends a pre-serialized string, here the JSON session body, as the raw request
 * body instead of form parameters; the superclass gets null params.
 */
package com.netease.mpay.anti_addiction.request;

import android.text.TextUtils;

import com.netease.mpay.widget.network.WebRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class SignedRequest extends WebRequest {

    private String plainString;

    public SignedRequest(final int method, final String url, final HashMap<String, String> headers, String plainString) {
        super(method, url, headers, null);
        this.plainString = plainString;
    }

    @Override
    protected RequestData buildRequestData() throws UnsupportedEncodingException {
        RequestData params = new RequestData();
        params.url = url;
        params.body = null;
        // Method 1 sends plainString as UTF-8 and no body when it is empty or null. Method 0 takes
        // its URL from buildGetUrl(). Any other method keeps the URL and sends no body.
        if (method == 1) {
            if (!TextUtils.isEmpty(plainString)) {
                params.body = plainString.getBytes("UTF-8");
            }
        } else if (method == 0) {
            params.url = buildGetUrl();
        }
        return params;
    }
}
