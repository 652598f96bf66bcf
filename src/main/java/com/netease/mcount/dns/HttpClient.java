/*
 * Builds and sends HttpURLConnection requests, optionally routing them to an address found by
 * HTTP-DNS. execute turns params into a query string or form body and asks resolveHost for a
 * HostOverride unless the request brings its own. It then hands everything to send, which rewrites
 * the URL to the address and applies the override to the connection. Resolved addresses live in a
 * static DnsCache that is loaded lazily and saved to preferences on each change. resolveHost and
 * forgetHost are synchronized on the class, so one thread at a time touches the cache.
 */
package com.netease.mcount.dns;

import android.text.TextUtils;

import com.netease.mcount.SdkConfig;
import com.netease.mcount.util.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * HttpURLConnection requests for the analytics SDK. A request may go through HTTP-DNS: the host
 * is looked up with the HTTP-DNS servers (see SdkConfig), the address is cached in preferences,
 * and the request is sent to the address with the real host in the Host header and in TLS.
 */
public class HttpClient {

    /**
     * Status and raw body. The body is empty, never null, when the connection gives no stream.
     */
    public static class HttpResponse {
        public final int statusCode;
        public final byte[] body;

        public HttpResponse(int statusCode, byte[] body) {
            this.statusCode = statusCode;
            this.body = body;
        }
    }

    /**
     * A transport failure; no HTTP status was received.
     */
    public static class HttpException extends Exception {
        /**
         * Pairs the final URL with the exception text, for logging beside the short message.
         */
        private final String detail;

        public HttpException(String message, String detail) {
            super(message);
            this.detail = detail;
        }

        public String getDetail() {
            return detail;
        }
    }

    /**
     * Loaded on the first lookup and shared by all requests. It is read or changed only inside the
     * synchronized methods.
     */
    private static DnsCache dnsCache;

    public static HttpResponse execute(HttpRequest request) throws HttpException {
        // HTTP-DNS is tried by default, but it still applies only when SdkConfig enables it.
        return execute(request, true);
    }

    /**
     * Posts the fields of params as a url-encoded form; nested objects are sent as their JSON text.
     */
    public static HttpResponse execute(String url, HashMap<String, String> headers, JSONObject params, int connectTimeout, int readTimeout) throws HttpException {
        ArrayList<NameValue> list = new ArrayList<>();
        // opt returns a nested JSONObject or JSONArray, and String.valueOf gives its JSON text. A
        // JSON null becomes the text "null". Field order follows the JSONObject's key iteration.
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            list.add(new HttpParam(key, String.valueOf(params.opt(key))));
        }
        return execute(new HttpRequest(HttpRequest.POST, url, headers, list)
                .setConnectTimeout(connectTimeout).setReadTimeout(readTimeout));
    }

    /**
     * Any status is returned as a response, with the error body for 4xx/5xx. When the address
     * found through HTTP-DNS fails, it is dropped from the cache and the request is sent once more
     * without HTTP-DNS.
     */
    public static HttpResponse execute(HttpRequest request, boolean useHttpDns) throws HttpException {
        String url = request.url;
        // Params are encoded once and used either as the query or as the body. A null or empty
        // list gives null, so nothing is appended and a POST sends an empty body.
        String query = request.params != null && !request.params.isEmpty() ? NetUtil2.buildQuery(request.params) : null;
        if (request.method == HttpRequest.GET && query != null) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpRequest.HostOverride override = request.hostOverride;
        boolean resolved = false;
        // An override set by the caller wins and is never evicted. Only an override found here
        // sets resolved, which decides the retry below.
        if (override == null && useHttpDns) {
            override = resolveHost(url);
            resolved = override != null;
        }
        try {
            return send(request, url, request.method == HttpRequest.POST ? query : null, override);
        } catch (IOException e) {
            // The retry passes useHttpDns false, so it cannot resolve again and the recursion
            // stops after one extra attempt. An HTTP error status is not an IOException and does
            // not trigger it.
            if (resolved) {
                forgetHost(override.host);
                return execute(request, false);
            }
            // For a plain request or a failed retry, the IOException becomes an HttpException that
            // carries the URL.
            throw new HttpException(e.getMessage(), url + " : " + e);
        }
    }

    private static HttpResponse send(HttpRequest request, String url, String body, HttpRequest.HostOverride override) throws IOException {
        URL target = new URL(url);
        if (override != null) {
            target = new URL(target.getProtocol(), override.ip, target.getPort(), target.getFile());
        }
        HttpURLConnection conn = (HttpURLConnection) target.openConnection();
        try {
            conn.setConnectTimeout(request.connectTimeout);
            conn.setReadTimeout(request.readTimeout);
            conn.setUseCaches(false);
            conn.setRequestMethod(request.method == HttpRequest.POST ? "POST" : "GET");
            if (request.headers != null) {
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (override != null) {
                // Runs after the caller's headers are set and before any body is written, with the
                // real host, the address and the rewritten authority.
                new ConnectionHostConfig(override.useHttps, override.ip, override.host, target.getAuthority()).applyTo(conn);
            }
            if (request.method == HttpRequest.POST) {
                // A Content-type header given by the caller is kept; the form type is set only
                // when none was given.
                if (conn.getRequestProperty("Content-type") == null) {
                    conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
                }
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                // A POST always writes a UTF-8 body, which is empty when there were no params.
                out.write((body == null ? "" : body).getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            // For status 400 and above the input stream would throw, so the error stream is read
            // instead. It may be null, which leaves an empty body.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] bytes = new byte[0];
            if (in != null) {
                bytes = NetUtil2.readStream(in);
                in.close();
            }
            return new HttpResponse(status, bytes);
        } finally {
            // Runs on both success and failure, releasing the connection.
            conn.disconnect();
        }
    }

    /**
     * Returns null (plain request) while HTTP-DNS is off, for an address literal, or when the
     * lookup fails.
     */
    private static synchronized HttpRequest.HostOverride resolveHost(String url) {
        SdkConfig config = SdkConfig.config;
        if (!config.isHttpDnsEnabled()) {
            return null;
        }
        String host = NetUtil2.toLowerCaseSafe(NetUtil2.parseHost(url));
        // A colon marks an IPv6 literal, and digits with dots an IPv4 one such as 10.0.0.1.
        // Neither needs a lookup.
        if (TextUtils.isEmpty(host) || host.contains(":") || host.matches("[0-9.]+")) {
            return null;
        }
        if (dnsCache == null) {
            // The first lookup loads the cache from preferences with the configured context.
            dnsCache = DnsCache.load(config.context);
        }
        DnsCacheEntry entry = dnsCache.entries.get(host);
        // Cached entries are used with no expiry check here. A miss costs two network calls, one
        // for the server list and one for the address, and both are made while the class lock is
        // held.
        if (entry == null) {
            String server = new ServerListResolver().pickServerAddress(config.serverListUrl);
            if (server == null) {
                return null;
            }
            String address = new HttpDnsResolver().fetchAddresses(server, config.authProject, config.authToken, host);
            if (address == null) {
                return null;
            }
            // Only a successful lookup is cached and saved. Failures are not remembered, so the
            // next request tries again.
            entry = new DnsCacheEntry(address);
            dnsCache.entries.put(host, entry);
            dnsCache.save(config.context);
        }
        CommonUtils.log("HttpDns: " + host + " -> " + entry.addresses);
        // TLS is chosen by a case-sensitive check that the URL starts with https.
        return new HttpRequest.HostOverride(entry.addresses, host, url.startsWith("https"));
    }

    private static synchronized void forgetHost(String host) {
        // Saves only when an entry was actually removed, so repeated failures for an uncached host
        // cause no writes.
        if (dnsCache != null && dnsCache.entries.remove(host) != null) {
            dnsCache.save(SdkConfig.config.context);
        }
    }
}
