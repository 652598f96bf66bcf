/*
 * Collects the network test's findings into one text block that grows section by section, starting
 * with the device line. Checks on worker threads add their sections through the setters. Each
 * setter appends under the object's lock and then raises its volatile flag, so a page that polls
 * the flags and then calls getContent finds the section already there.
 */
package com.netease.mpay;

import android.content.Context;

import com.netease.mpay.widget.ReportCollector;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The network test's report: what each check found, in the order the checks ran. Each check's flag
 * turns true once its result is in; the checks run on other threads than the page that reads them.
 */
public class NetTestReport {
    private final StringBuilder content = new StringBuilder();
    public volatile boolean localTimeChecked;
    public volatile boolean dnsChecked;
    public volatile boolean httpChecked;
    public volatile boolean tracerouteChecked;
    public volatile boolean pingChecked;

    public NetTestReport(Context context) {
        append("Device: " + android.os.Build.MODEL + ", Android " + android.os.Build.VERSION.RELEASE
                + ", " + context.getPackageName());
    }

    /**
     * Every section ends with a newline, and the lock keeps sections from different threads from
     * mixing.
     */
    private synchronized void append(String section) {
        content.append(section).append('\n');
    }

    public synchronized String getContent() {
        return content.toString();
    }

    /** serverTime 0: no answer from the server yet, so its time is not known. */
    public void setLocalTime(long localTime, long serverTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        // The gap is local minus server time, cut toward zero: local 10:00:05.900 against server
        // 10:00:00 gives "5 s apart", and a local clock 1.5 s behind gives "-1 s apart".
        append("Local time: " + format.format(new Date(localTime)) + "\nServer time: "
                + (serverTime > 0 ? format.format(new Date(serverTime)) + ", " + (localTime - serverTime) / 1000 + " s apart"
                : "unknown"));
        localTimeChecked = true;
    }

    public void addResult(ReportCollector.CheckResult result) {
        append(result.text);
        // Any kind other than DNS counts as the HTTP check.
        if (ReportCollector.CheckResult.DNS == result.kind) {
            dnsChecked = true;
        } else {
            httpChecked = true;
        }
    }

    public void setTracerouteResult(String result) {
        append("Traceroute:\n" + result);
        tracerouteChecked = true;
    }

    public void setPingResult(String result) {
        append("Ping:\n" + result);
        pingChecked = true;
    }
}
