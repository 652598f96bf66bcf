/*
 * Describes one HTTP request that TimeSync.execute sends. buildRequestData turns the method, URL
 * and KeyValue parameters into the final URL and body, while headers are sent as stored. from
 * turns a WebView's own GET request into a WebRequest when it targets the SDK's service host,
 * which is how TimeSync.intercept receives it.
 */
package com.netease.mpay.widget.network;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One HTTP request for TimeSync: method 0 = GET (params in the query), 1 = POST (params as a
 * form body).
 */
public class WebRequest {
    public static final int GET = 0;
    public static final int POST = 1;

    protected final int method;
    protected final String url;
    /**
     * The map is kept without copying, so the Content-Type added for a POST also lands in the map
     * the caller passed in.
     */
    protected final HashMap<String, String> headers;
    protected final ArrayList<KeyValue> params;
    /**
     * Both timeouts are in milliseconds and are read directly by TimeSync.
     */
    int connectTimeout = 15000;
    int readTimeout = 15000;

    public WebRequest(int method, String url, HashMap<String, String> headers, ArrayList<KeyValue> params) {
        this.method = method;
        this.url = url;
        this.headers = headers != null ? headers : new HashMap<String, String>();
        this.params = params;
    }

    public WebRequest setConnectTimeout(int millis) {
        connectTimeout = millis;
        return this;
    }

    public WebRequest setReadTimeout(int millis) {
        readTimeout = millis;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public int getMethod() {
        return method;
    }

    protected String buildGetUrl() throws UnsupportedEncodingException {
        if (params == null || params.isEmpty()) {
            return url;
        }
        // Appends with & when the URL already has a query, so "/p?x=1" becomes "/p?x=1&" followed
        // by the encoded parameters; without a query it uses ?.
        return url + (url.contains("?") ? "&" : "?") + UrlUtils.toQueryString(params);
    }

    protected RequestData buildRequestData() throws UnsupportedEncodingException {
        RequestData data = new RequestData();
        if (method == POST) {
            data.url = url;
            // A POST without params still gets an empty body, so TimeSync still opens an output
            // stream for it.
            data.body = (params != null ? UrlUtils.toQueryString(params) : "").getBytes("UTF-8");
            // Both spellings are checked so that a content type the caller set is kept.
            if (!headers.containsKey("Content-Type") && !headers.containsKey("Content-type")) {
                headers.put("Content-Type", "application/x-www-form-urlencoded");
            }
        } else {
            data.url = buildGetUrl();
            data.body = null;
        }
        return data;
    }

    /**
     * A page's GET request to the SDK's own service host, which TimeSync may answer; null for any
     * other request, which the WebView loads itself.
     */
    public static WebRequest from(android.webkit.WebResourceRequest request) {
        // Only GET requests whose host equals GlobalState.serviceHost qualify; a null service host
        // rejects every request.
        if (request == null || !"GET".equalsIgnoreCase(request.getMethod()) || request.getUrl() == null
                || com.netease.mpay.GlobalState.serviceHost == null
                || !com.netease.mpay.GlobalState.serviceHost.equals(request.getUrl().getHost())) {
            return null;
        }
        // The headers are copied so the WebView's map is not changed; any parameters stay inside
        // the URL.
        return new WebRequest(GET, request.getUrl().toString(), new HashMap<String, String>(request.getRequestHeaders()), null);
    }

    public static class RequestData {
        public String url;
        public byte[] body;
    }
}
