/*
 * Turns a base URL and name-value lists into a final URL and optional byte body, hands them to a
 * subclass's doRequest, then debug-logs the exchange. POST puts params in the query and bodyParams
 * in a UTF-8 body; GET merges both lists into the query and sends no body.
 */
package com.netease.payconfirm.widget.net;

import android.text.TextUtils;

import com.netease.payconfirm.widget.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseClient {

    public static final int GET = 0;
    public static final int POST = 1;

    public final NetModels.Response2 request(int method,
                                             String baseUrl,
                                             HashMap<String, String> headers,
                                             ArrayList<NameValuePair> params,
                                             ArrayList<NameValuePair> bodyParams) throws NetModels.NetworkException {
        // A null or empty base URL is rejected with code 4 before any URL building starts.
        if (TextUtils.isEmpty(baseUrl)) {
            throw new NetModels.NetworkException(4, "the host is null!!!");
        }

        byte[] body;
        String mergedUrl;
        StringBuilder builder = new StringBuilder(baseUrl);
        if (method == POST) {
            String query = HttpUtils.toQueryString(params);
            if (!TextUtils.isEmpty(query)) {
                builder.append(!baseUrl.contains("?") ? "?" : "&");
                builder.append(query);
            }
            // A null or empty bodyParams list gives a null body, which tells doRequest not to
            // write one.
            if (bodyParams != null && bodyParams.size() > 0) {
                try {
                    body = HttpUtils.toQueryString(bodyParams, "UTF-8").getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new NetModels.NetworkException(1, e.getMessage());
                }
            } else {
                body = null;
            }
        } else if (method == GET) {
            if (bodyParams == null) {
                bodyParams = new ArrayList<>();
            }
            // For GET, bodyParams entries come first in the query and params follow; the list
            // passed in is extended in place.
            bodyParams.addAll(params);
            String query = HttpUtils.toQueryString(bodyParams);
            if (!TextUtils.isEmpty(query)) {
                builder.append(!baseUrl.contains("?") ? "?" : "&");
                builder.append(query);
            }
            body = null;
        } else {
            throw new NetModels.NetworkException(5, method + " is not a valid request method");
        }

        mergedUrl = builder.toString();
        // Any NetworkException from doRequest propagates from here, so no log line is written for
        // that request.
        final NetModels.Response2 rsp = doRequest(method, mergedUrl, headers, body);

        StringBuilder content = new StringBuilder();
        content.append("\n\n").append(mergedUrl);
        // The log rebuilds one URL-like string by adding the body after "&" or "?", so a POST body
        // reads like query parameters even though it was sent separately.
        if (mergedUrl.contains("?")) {
            if (body != null) {
                content.append("&").append(new String(body));
            }
        } else {
            if (body != null) {
                content.append("?").append(new String(body));
            }
        }
        content.append("\n").append(rsp.code).append(" : ")
                .append(rsp.body != null ? new String(rsp.body) : "").append("\n\n");
        Logger.debug("QA", content.toString());
        return rsp;
    }

    protected abstract NetModels.Response2 doRequest(int method,
                                                     String url,
                                                     HashMap<String, String> headers,
                                                     byte[] data) throws NetModels.NetworkException;

}
