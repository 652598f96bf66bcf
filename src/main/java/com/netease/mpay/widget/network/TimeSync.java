/*
 * Sends a WebRequest over HttpURLConnection and returns the status, headers and body in a
 * FetchResult. Any failure to get an answer becomes a ResourceException, while HTTP error statuses
 * are returned, not thrown. Every answer with a Date header stores the server time next to the
 * monotonic elapsed-realtime clock, and getServerTime later moves that time forward. intercept
 * reuses execute to answer WebView requests, and canRetry keeps one timestamp per URL. The single
 * INSTANCE shares this state across threads, so the clock fields and the retry map are touched
 * only under its lock.
 */
package com.netease.mpay.widget.network;

import android.os.SystemClock;

import com.netease.mpay.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

/**
 * Runs the SDK's HTTP requests and keeps the server clock: each answer's Date header updates the
 * offset between server and device time. Failures to get an answer become ResourceException
 * with a ResourceException.Reason code.
 */
public class TimeSync {
    private static final TimeSync INSTANCE = new TimeSync();
    // a URL may be retried at most once in this window
    private static final long RETRY_WINDOW_MS = 10000L;

    /**
     * Both fields stay zero until the first Date header arrives; getServerTime treats
     * serverTimeAtSync <= 0 as "not known yet".
     */
    private long serverTimeAtSync = 0;
    private long elapsedAtSync = 0;
    /**
     * Maps a URL to the elapsed-realtime milliseconds of its last allowed retry.
     */
    private final HashMap<String, Long> lastRetry = new HashMap<String, Long>();

    public static TimeSync getInstance() {
        return INSTANCE;
    }

    public FetchResult execute(WebRequest request) throws ResourceException {
        HttpURLConnection conn = null;
        try {
            // The final URL and body are built first, so a GET's parameters appear in the logged
            // URL and a POST's default Content-Type is already in headers before they are copied
            // below.
            WebRequest.RequestData data = request.buildRequestData();
            Logger.log("request", request.method == WebRequest.POST ? "POST" : "GET", data.url);
            conn = (HttpURLConnection) new URL(data.url).openConnection();
            conn.setConnectTimeout(request.connectTimeout);
            conn.setReadTimeout(request.readTimeout);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestMethod(request.method == WebRequest.POST ? "POST" : "GET");
            for (Map.Entry<String, String> h : request.headers.entrySet()) {
                // Entries with a null key or value are skipped instead of being passed to
                // setRequestProperty.
                if (h.getKey() != null && h.getValue() != null) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            // getOutputStream needs setDoOutput(true) first; a GET has a null body and writes
            // nothing.
            if (data.body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(data.body);
                out.close();
            }
            FetchResult r = new FetchResult();
            r.status = conn.getResponseCode();
            r.headers = conn.getHeaderFields();
            // For statuses of 400 and up, the body comes from the error stream, which can be null
            // and then gives empty content; getInputStream throws for those statuses.
            InputStream in = r.status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            r.content = in != null ? readAll(in) : new byte[0];
            // The default 0 marks a missing or unparsable header, and the stored clock is then
            // left unchanged.
            long date = conn.getHeaderFieldDate("Date", 0);
            if (date > 0) {
                synchronized (this) {
                    serverTimeAtSync = date;
                    // The elapsed time is paired with the Date value so later reads can add the
                    // time passed since this answer, whatever happens to the device clock.
                    elapsedAtSync = SystemClock.elapsedRealtime();
                }
            }
            Logger.log("response", r.status, new String(r.content, "UTF-8"));
            return r;
        } catch (SSLException e) {
            // SSLException and the other types caught before the general IOException clause are
            // all IOException subclasses. Each is caught ahead of that clause so it keeps its own
            // reason instead of becoming IO.
            throw new ResourceException(ResourceException.Reason.TLS, e.getMessage());
        } catch (UnsupportedEncodingException e) {
            throw new ResourceException(ResourceException.Reason.ENCODING, e.getMessage());
        } catch (MalformedURLException e) {
            throw new ResourceException(ResourceException.Reason.BAD_URL, e.getMessage());
        } catch (ProtocolException e) {
            throw new ResourceException(ResourceException.Reason.PROTOCOL, e.getMessage());
        } catch (ConnectException | SocketTimeoutException e) {
            throw new ResourceException(ResourceException.Reason.IO, e.getMessage());
        } catch (IOException e) {
            throw new ResourceException(ResourceException.Reason.IO, e.getMessage());
        } catch (RuntimeException e) {
            // Unchecked failures become UNKNOWN, for example a ClassCastException when the URL's
            // scheme does not open an HttpURLConnection.
            throw new ResourceException(ResourceException.Reason.UNKNOWN, e.getMessage());
        } finally {
            // Runs on success and on every failure, after the body has been read in full.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Copies the stream in 8192-byte chunks until read returns -1, and closes it even when a read
     * throws.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Fetches a page's request here (keeping the server clock); null lets the WebView load it. */
    public android.webkit.WebResourceResponse intercept(WebRequest request) {
        try {
            FetchResult r = execute(request);
            // A Content-Type of "text/html; charset=gbk" gives mime "text/html" and charset "gbk".
            // Without the header, the page gets text/html in UTF-8.
            List<String> type = r.headers.get("Content-Type");
            String mime = type == null || type.isEmpty() ? "text/html" : type.get(0).split(";")[0].trim();
            String charset = type != null && !type.isEmpty() && type.get(0).contains("charset=") ? type.get(0).substring(type.get(0).indexOf("charset=") + 8).trim() : "UTF-8";
            // Returning null for a 3xx status lets the WebView load the request itself.
            if (r.status >= 300 && r.status < 400) {
                return null;
            }
            // Any status of 400 or more is passed to the page with its body and the reason phrase
            // "Error".
            String reason = r.status >= 400 ? "Error" : "OK";
            return new android.webkit.WebResourceResponse(mime, charset, r.status, reason, null,
                    new java.io.ByteArrayInputStream(r.content));
        } catch (ResourceException e) {
            // A failed fetch also returns null, so the WebView loads the address on its own.
            Logger.logException(e);
            return null;
        }
    }

    /** Server time in ms from the last answer's Date header moved on by the elapsed time; 0 before any. */
    public synchronized long getServerTime() {
        if (serverTimeAtSync <= 0) {
            return 0;
        }
        // Example: a Date of 1,000,000 ms seen when elapsedRealtime was 50,000, read again at
        // 53,000, gives 1,003,000.
        return serverTimeAtSync + (SystemClock.elapsedRealtime() - elapsedAtSync);
    }

    /** The best known time: server time when known, else the device clock. */
    public long getTime() {
        long t = getServerTime();
        return t > 0 ? t : System.currentTimeMillis();
    }

    /** A URL may be retried once per window, so a failing server is not hammered. */
    public synchronized boolean canRetry(String url) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastRetry.get(url);
        // The time is stored only when a retry is allowed, so a refused call does not push the
        // window back. Calls at 0, 4,000 and 10,000 ms return true, false and true.
        if (last != null && now - last < RETRY_WINDOW_MS) {
            return false;
        }
        lastRetry.put(url, now);
        return true;
    }

    /**
     * Filled by execute: status is the HTTP code, headers are as HttpURLConnection reports them,
     * and content is never null.
     */
    public static class FetchResult {
        public int status;
        public Map<String, List<String>> headers;
        public byte[] content;
    }
}
