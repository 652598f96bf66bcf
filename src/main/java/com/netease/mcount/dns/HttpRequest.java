/*
 * Describes one request for HttpClient: method, URL, headers, params, timeouts and an optional
 * HostOverride. The setters return this for chaining. They must be called before execute, because
 * HttpClient reads the fields directly.
 */
package com.netease.mcount.dns;

import com.netease.mcount.SdkConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One request for HttpClient. Method 0 sends the params as query string, 1 as a url-encoded
 * body.
 */
public class HttpRequest {
    public static final int GET = 0;
    public static final int POST = 1;

    /**
     * Sends the request to an address while naming another host in the Host header and in TLS.
     */
    public static class HostOverride {
        /**
         * The address the connection is opened to; host is the name sent in its place.
         */
        protected final String ip;
        protected final String host;
        protected final boolean useHttps;

        /**
         * For the HTTP-DNS servers: the address is known, the name comes from the config.
         */
        public HostOverride(SdkConfig config, String ip, boolean useHttps) {
            // The host is copied from config.httpDnsDomain at construction, so a later change to
            // the config does not affect this override.
            this(ip, config.httpDnsDomain, useHttps);
        }

        protected HostOverride(String ip, String host, boolean useHttps) {
            this.ip = ip;
            this.host = host;
            this.useHttps = useHttps;
        }
    }

    protected final int method;
    protected final String url;
    protected final HashMap<String, String> headers;
    protected final ArrayList<NameValue> params;
    /**
     * Milliseconds, passed straight to HttpURLConnection, where 0 means no timeout.
     */
    protected int connectTimeout = 10000;
    protected int readTimeout = 10000;
    /**
     * When set, HttpClient uses it instead of an HTTP-DNS lookup and does not retry on failure.
     */
    protected HostOverride hostOverride;

    public HttpRequest(int method, String url, HashMap<String, String> headers, ArrayList<NameValue> params) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.params = params;
    }

    public HttpRequest setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public HttpRequest setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public HttpRequest setHostOverride(HostOverride hostOverride) {
        this.hostOverride = hostOverride;
        return this;
    }
}
