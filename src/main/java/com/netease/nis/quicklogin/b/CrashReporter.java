/*
 * Reports crashes through the base crash handler. init gives the handler an external files
 * directory, a stack-trace filter picks which throwables to accept, and buildCrashInfo turns an
 * accepted throwable into a query-style string that ends in a URL-encoded JSON payload. The holder
 * class creates one shared instance on first access. The app id and context used in the report are
 * set only once init succeeds.
 */
package com.netease.nis.quicklogin.b;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.netease.nis.basesdk.Logger;
import com.netease.nis.basesdk.crash.BaseJavaCrashHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public final class CrashReporter extends BaseJavaCrashHandler {
    /**
     * Static, so after the first successful init any later call is ignored, even one with a
     * different app id.
     */
    private static boolean initialized = false;
    private String appId;
    private Context context;

    private CrashReporter() {
    }

    public static CrashReporter getInstance() {
        return InstanceHolder.instance;
    }

    public void init(String appId, Context context) {
        if (!initialized) {
            File crashDir = context.getExternalFilesDir("nCrash");
            // Without external storage there is no directory, so the method returns before setting
            // the flag; a later call can try again, while appId and context stay null.
            if (crashDir == null) {
                return;
            }
            super.initialize(crashDir.toString());
            this.appId = appId;
            this.context = context;
            initialized = true;
        }
    }

    @Override
    protected boolean interceptHandleException(Throwable e) {
        String crash = Log.getStackTraceString(e);
        // Returns true only for traces that lack the quick-login package prefix; a trace with any
        // frame under that package gives false.
        return crash != null && !crash.contains("com.netease.nis.quicklogin.");
    }

    @Override
    protected String buildCrashInfo(Throwable e) {
        StringBuilder crashInfo = new StringBuilder();
        crashInfo.append("pid=quickpass_sdk_crash");
        crashInfo.append("&version=" + "1.5.0.2");
        crashInfo.append("&bid=" + appId);
        crashInfo.append("&nts=" + System.currentTimeMillis());
        crashInfo.append("&tt=" + 1);
        crashInfo.append("&ip=" + DeviceUtils.getIp(context));
        crashInfo.append("&dns=" + DeviceUtils.getDns(context));
        crashInfo.append("&type=" + DeviceUtils.getType());
        crashInfo.append("&name=crash");
        crashInfo.append("&value=");

        JSONObject crashJson = new JSONObject();
        try {
            String message = e.getMessage();
            // cn is the toString text with the message removed. For example,
            // "java.lang.IllegalStateException: boom" with message "boom" gives
            // "java.lang.IllegalStateException: ". Without a message, cn is the whole toString.
            crashJson.put("cn", message == null ? e.toString() : e.toString().replace(message, ""));
            crashJson.put("cr", message);
            crashJson.put("ck", Log.getStackTraceString(e));
            crashJson.put("ct", System.currentTimeMillis());
            crashJson.put("m", Build.MODEL);
            crashJson.put("os", Build.VERSION.RELEASE);
        } catch (Exception ex) {
            // A JSON failure is only printed, so the payload keeps whatever fields were put before
            // it.
            ex.printStackTrace();
        }

        try {
            crashInfo.append(URLEncoder.encode(crashJson.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            // If encoding fails, the string ends at "&value=" with no payload.
            Logger.e("CrashHandler", "encode失败");
        }

        return crashInfo.toString();
    }

    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final CrashReporter instance = new CrashReporter();
    }
}
