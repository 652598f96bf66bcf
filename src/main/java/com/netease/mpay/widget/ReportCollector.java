/*
 * Runs blocking network checks against the host of ServerUrls.getMpayUrl(). They are a name lookup
 * that lists every address, a GET to its /api/net_test path through TimeSync, and three
 * reachability probes. Each check times itself with the wall clock and turns both success and
 * failure into a line of text, so the caught errors never leave these methods. All of them do
 * network I/O and must run off the main thread.
 */
package com.netease.mpay.widget;

import android.content.Context;
import android.net.Uri;

import com.netease.mpay.ServerUrls;
import com.netease.mpay.widget.network.KeyValue;
import com.netease.mpay.widget.network.ResourceException;
import com.netease.mpay.widget.network.TimeSync;
import com.netease.mpay.widget.network.WebRequest;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The network test's checks of the login and pay server (ServerUrls.getMpayUrl()): its name
 * resolved, an HTTP request to its test target, and a ping as far as the device allows one.
 */
public class ReportCollector {

    /** One check's outcome, as a line of the report. */
    public static class CheckResult {
        public static final int DNS = 1;
        public static final int HTTP = 2;
        /**
         * kind tells a DNS line from an HTTP line in the report.
         */
        public final int kind;
        public final String text;

        CheckResult(int kind, String text) {
            this.kind = kind;
            this.text = text;
        }
    }

    /**
     * Parsed again on each call, so a changed server URL is picked up; a URL without a host gives
     * null.
     */
    static String host() {
        return Uri.parse(ServerUrls.getMpayUrl()).getHost();
    }

    public static long getLocalTime() {
        return System.currentTimeMillis();
    }

    public static CheckResult checkDns() {
        long start = System.currentTimeMillis();
        // For example, two addresses found in 35 ms give "DNS host: a1 a2 (35 ms)".
        StringBuilder text = new StringBuilder("DNS " + host() + ":");
        try {
            for (InetAddress address : InetAddress.getAllByName(host())) {
                text.append(' ').append(address.getHostAddress());
            }
            text.append(" (").append(System.currentTimeMillis() - start).append(" ms)");
        } catch (IOException e) {
            text.append(" failed, ").append(e.getMessage());
        }
        return new CheckResult(CheckResult.DNS, text.toString());
    }

    public static CheckResult checkHttp() {
        String url = ServerUrls.getMpayUrl() + "/api/net_test";
        long start = System.currentTimeMillis();
        String text;
        try {
            TimeSync.FetchResult result = TimeSync.getInstance().execute(
                    new WebRequest(WebRequest.GET, url, new HashMap<String, String>(), new ArrayList<KeyValue>()));
            // Any HTTP status, error codes included, counts as an answer and is printed; only a
            // ResourceException is reported as a failure.
            text = "HTTP " + url + ": " + result.status + " (" + (System.currentTimeMillis() - start) + " ms)";
        } catch (ResourceException e) {
            text = "HTTP " + url + ": failed, " + e.getDetail();
        }
        return new CheckResult(CheckResult.HTTP, text);
    }

    /** Three echo requests to the server (ICMP where the device allows it, else its echo port). */
    public static String checkPing(Context context) {
        StringBuilder text = new StringBuilder();
        try {
            InetAddress address = InetAddress.getByName(host());
            for (int i = 0; i < 3; i++) {
                long start = System.currentTimeMillis();
                // Waits up to 1000 ms per try, so the three tries take at most about three seconds
                // after the lookup.
                boolean reached = address.isReachable(1000);
                // Each try writes one line, such as "addr: reply in 42 ms" or "addr: no reply".
                text.append(address.getHostAddress()).append(reached ? ": reply in " + (System.currentTimeMillis() - start) + " ms"
                        : ": no reply").append('\n');
            }
        } catch (IOException e) {
            // A failed lookup or probe ends the loop, and any lines already written stay above the
            // error line.
            text.append("ping not possible: ").append(e.getMessage()).append('\n');
        }
        return text.toString();
    }
}
