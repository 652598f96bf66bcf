/*
 * Static helpers that need no setup: logging wrappers, a per-run transid and launch time kept in
 * static fields, and device and app facts read from Build, PackageManager, SharedPreferences and
 * files under /sys and /system. getResult makes one blocking HTTP request. Restricted identifiers
 * always come back as "", and most lookups catch their errors and return "" or 0 rather than
 * throw.
 */
package com.netease.ntunisdk.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.netease.ntunisdk.base.utils.HashUtil;
import com.netease.ntunisdk.base.utils.NetConnectivity;
import com.netease.ntunisdk.base.utils.NetUtil;
import com.netease.ntunisdk.base.utils.StrUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Logging, device facts and a plain HTTP call shared by the UniSDK base.
 */
public class UniSdkUtils {
    /**
     * This names the private preferences file that holds the persistent device id.
     */
    private static final String PREFS = "UniSDK_Utils";
    /**
     * This is set by a() or, on first demand, by getTransid, and is null until then.
     */
    private static String sTransid;
    /**
     * This holds milliseconds set by b(); 0 means b() has not run.
     */
    private static long sLaunchTime;

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", because Log rejects a null
        // message.
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg, Throwable t) {
        Log.i(tag, String.valueOf(msg), t);
    }

    // 线程相关日志，带上线程名
    public static void d2(String tag, String msg) {
        // The thread-name prefix shows which thread logged, for example "[main] started".
        Log.d(tag, "[" + Thread.currentThread().getName() + "] " + msg);
    }

    public static void e2(String tag, String msg) {
        Log.e(tag, "[" + Thread.currentThread().getName() + "] " + msg);
    }

    /**
     * Starts a new launch: a fresh transid for the logs of this run.
     */
    public static void a() {
        // This is a random UUID with its dashes removed, which leaves 32 hex characters.
        sTransid = UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Notes the launch time that the login steps report.
     */
    public static void b() {
        sLaunchTime = System.currentTimeMillis();
    }

    /**
     * The login check values appended to SAUTH: step 0 is the MD5 of the app's signing
     * certificate, step 1 the launch time in seconds; "" when unknown.
     */
    public static String a(Context context, int step) {
        if (step == 1) {
            // For example, a sLaunchTime of 12345678 gives "12345"; before b() runs it is 0 and
            // the result is "".
            return sLaunchTime == 0 ? "" : String.valueOf(sLaunchTime / 1000);
        }
        // Any step other than 1 takes the signature path.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                // Only the first certificate is hashed; its character form is passed to HashUtil
                // with the "MD5" algorithm name.
                Signature s = info.signatures[0];
                return HashUtil.calculateStrHash("MD5", s.toCharsString());
            }
        } catch (Exception e) {
            // A failed lookup, a null context included, ends in the "" below.
            d("UniSDK Utils", "signature:" + e.getMessage());
        }
        return "";
    }

    public static String getTransid(Context context) {
        if (sTransid == null) {
            // This starts a run lazily so the id is never null; the context is not used.
            a();
        }
        return sTransid;
    }

    /**
     * A random id made on first use and kept in the app's preferences.
     */
    public static String getUnisdkDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString("unisdk_device_id", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the new id is on disk before it is returned and
            // later calls read the same value.
            sp.edit().putString("unisdk_device_id", id).commit();
        }
        return id;
    }

    public static String getDeviceUDID(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            d("UniSDK Utils", "ANDROID_ID:" + e.getMessage());
        }
        // An empty or failed ANDROID_ID falls back to the stored random id; with a null context
        // both steps fail and the result is "".
        return TextUtils.isEmpty(id) ? getUnisdkDeviceId(context) : id;
    }

    public static String getMobileVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    public static String getMobileModel2() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getMobildBrand() {
        return Build.BRAND;
    }

    // 不读取IMSI/IMEI/MAC等受限标识
    public static String getMobileIMSI(Context context) {
        return "";
    }

    public static String getMobileIMEI(Context context) {
        return "";
    }

    public static String getMacAddress(Context context) {
        return "";
    }

    public static String getOAID(Context context) {
        return "";
    }

    /**
     * No advertising id service is present, so this is "".
     */
    public static String getGaid(Context context, SdkBase base) {
        return "";
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isDeviceRooted() {
        // Only these three su locations are checked, so a su anywhere else goes undetected.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
        for (String p : paths) {
            if (new File(p).exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmulator(Context context) {
        // This is a heuristic on build strings only, where for example any fingerprint starting
        // with "generic" counts as an emulator; the context is unused.
        return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for");
    }

    /**
     * Total and available memory in MB, as strings.
     */
    public static String[] getRamMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // With no ActivityManager the MemoryInfo keeps its zero fields, and the result is {"0",
        // "0"}.
        if (am != null) {
            am.getMemoryInfo(info);
        }
        // Bytes are divided by 1048576 (1024 x 1024) and truncated, so 3221225472 bytes gives
        // "3072".
        return new String[] {String.valueOf(info.totalMem / 1048576L), String.valueOf(info.availMem / 1048576L)};
    }

    public static String getLocalIpAddress(Context context) {
        try {
            // The first non-loopback IPv4 address in enumeration order wins. IPv6 addresses are
            // skipped, and an error or no match gives "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            d("UniSDK Utils", "ip:" + e.getMessage());
        }
        return "";
    }

    public static int[] getDisplayPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width comes first, then height, in pixels as the current resources report them.
        return new int[] {dm.widthPixels, dm.heightPixels};
    }

    public static String ntGetNetworktype(Context context) {
        return NetConnectivity.getNetworkType(context);
    }

    public static String ntGetCpuName() {
        return Build.HARDWARE;
    }

    /**
     * Current frequency of cpu0 in kHz, or "" when it cannot be read.
     */
    public static String getCurCpuFreq() {
        try {
            // This reads the file's first line and trims it; an empty file or any read error gives
            // "".
            BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"));
            String line = reader.readLine();
            reader.close();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Adds the platform to a report URL: "os=android".
     */
    public static String appendBaseParam(String url) {
        // Any "?" already in the URL picks "&": "report" becomes "report?os=android", and
        // "report?a=1" becomes "report?a=1&os=android".
        return url + (url.contains("?") ? "&" : "?") + "os=android";
    }

    /**
     * One synchronous request; the body, or "" on failure. params go to the query string; body
     * is sent as JSON.
     */
    public static String getResult(String url, Map<String, String> headers, String method, JSONObject body,
                                   Map<String, String> params, int connectTimeout, int readTimeout) {
        HttpURLConnection conn = null;
        try {
            if (params != null && !params.isEmpty()) {
                // The extra query string is added with the same ? or & rule before routing, so
                // NetUtil.routeUrl sees the full URL.
                url += (url.contains("?") ? "&" : "?") + StrUtil.createLinkString(params, true, true);
            }
            conn = (HttpURLConnection) new URL(NetUtil.routeUrl(url)).openConnection();
            // Both timeouts are in milliseconds, as HttpURLConnection takes them, and 0 means no
            // limit.
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestMethod(method);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // The body is sent only for POST; for any other method a non-null body is ignored.
            if (body != null && "POST".equalsIgnoreCase(method)) {
                conn.setDoOutput(true);
                // This is set after the caller's headers, so it overrides any Content-Type they
                // gave.
                conn.setRequestProperty("Content-Type", "application/json");
                OutputStream os = conn.getOutputStream();
                os.write(body.toString().getBytes("UTF-8"));
                os.close();
            }
            // For an HTTP error status getInputStream throws, so error responses also end in "",
            // the same as network failures.
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[2048];
            // The loop reads 2 KB chunks until the end of the stream, then the whole body is
            // decoded as UTF-8.
            for (int n; (n = is.read(buf)) != -1; ) {
                bos.write(buf, 0, n);
            }
            is.close();
            return bos.toString("UTF-8");
        } catch (Exception e) {
            d("UniSDK Utils", "getResult exception:" + e.getMessage());
            return "";
        } finally {
            // The connection is released on both the success path and the failure path.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
