/*
 * Entry point of the push client. init must run first: it stores the application context and
 * package name in PushManagerImpl and records VERSION_CODE. Before that, startService and
 * setNiepushMode do nothing and getDevId returns "". startService registers with the server on a
 * new thread only when no id is stored, then stores the returned devid under channel "niepush" and
 * broadcasts it. setRegistrationID stores a vendor token at once and registers it in the
 * background. The stored regid and channel are shared through PushSetting and read back by
 * PushManagerImpl.
 */
package com.netease.pushclient;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.push.utils.PushLog;
import com.netease.push.utils.PushSetting;

import org.json.JSONObject;

/**
 * Entry of the push client. init prepares it for the app; startService registers the device with
 * the push server when it has no id yet. A new id, from the server or from a vendor channel
 * (setRegistrationID), is registered with the server and broadcast to the app's
 * PushClientReceiver.
 */
public class PushManager {
    private static final String TAG = "NGPush_PushManager";
    /**
     * Push client version recorded for the app; the channel receivers pick their report format by
     * it.
     */
    static final int VERSION_CODE = 300;

    /**
     * An eagerly created singleton; setRegistrationID is its only instance method.
     */
    private static final PushManager instance = new PushManager();

    public interface PushManagerCallback {
        void onInitFailed(String msg);

        void onInitSuccess();
    }

    public static PushManager getInstance() {
        return instance;
    }

    public static void init(Context context, PushManagerCallback callback) {
        // A null context is reported through the callback, so the callback must be non-null
        // because every path calls it.
        if (context == null) {
            callback.onInitFailed("context is null");
            return;
        }
        Context app = context.getApplicationContext();
        // The application context is kept so that this static field never holds an Activity.
        PushManagerImpl.appContext = app;
        PushManagerImpl.project = app.getPackageName();
        PushSetting.setVerCode(app, app.getPackageName(), VERSION_CODE);
        PushLog.i(TAG, "init, devId:" + getDevId());
        callback.onInitSuccess();
    }

    /**
     * Registers the device with the push server on a worker thread if it has no id yet.
     */
    public static void startService() {
        final Context context = PushManagerImpl.appContext;
        if (context == null) {
            PushLog.e(TAG, "startService before init");
            return;
        }
        // "enable" is written even when the device is already registered.
        PushSetting.setValue(context, "enable", "true");
        // Any stored id, including one from a vendor channel, skips server registration.
        if (!TextUtils.isEmpty(getDevId())) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject req = new JSONObject();
                    req.put("project", PushManagerImpl.project);
                    req.put("packageName", context.getPackageName());
                    req.put("channel", "niepush");
                    // post throws on any status other than 200, and getString throws if "devid" is
                    // absent; either way nothing is stored or broadcast.
                    String devId = UploadUtil.post("/register", req).getString("devid");
                    // The id is stored before the broadcast, so a receiver that calls getDevId
                    // already sees it.
                    store(context, "niepush", devId);
                    broadcastNewId(context, devId);
                } catch (Exception e) {
                    PushLog.e(TAG, "register failed: " + e);
                }
            }
        }.start();
    }

    public static void setNiepushMode(int mode) {
        if (PushManagerImpl.appContext != null) {
            // The mode is kept as decimal text; for example, 2 is stored as "2".
            PushSetting.setValue(PushManagerImpl.appContext, "niepush_mode", String.valueOf(mode));
        }
    }

    public static String getDevId() {
        Context context = PushManagerImpl.appContext;
        return context == null ? "" : PushManagerImpl.getDevId(context);
    }

    /**
     * A vendor channel gave this device a token: it becomes the device id and is registered with
     * the push server on a worker thread (the channel broadcasts it to the app itself).
     */
    public void setRegistrationID(Context context, final String channel, final String regId) {
        final Context app = context.getApplicationContext();
        // The token is stored synchronously, so getDevId returns it at once even if the server
        // registration below fails, which is only logged.
        store(app, channel, regId);
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject req = new JSONObject();
                    req.put("project", PushManagerImpl.project);
                    req.put("packageName", app.getPackageName());
                    req.put("channel", channel);
                    req.put("regid", regId);
                    // The server's answer is ignored; only a non-200 status or an I/O error
                    // reaches the catch.
                    UploadUtil.post("/register", req);
                } catch (Exception e) {
                    PushLog.e(TAG, "token registration failed: " + e);
                }
            }
        }.start();
    }

    private static void store(Context context, String channel, String regId) {
        // The channel is overwritten with the new id, so PushManagerImpl.getServiceType reports
        // the source of the current id.
        PushSetting.setValue(context, "regid", regId);
        PushSetting.setValue(context, "channel", channel);
    }

    private static void broadcastNewId(Context context, String devId) {
        Intent intent = PushClientReceiver.createNewIDIntent();
        intent.putExtra("devid", devId);
        intent.setPackage(context.getPackageName());
        // Limited to this package, and only receivers holding "<package>.permission.ngpush" get
        // the broadcast.
        context.sendBroadcast(intent, context.getPackageName() + ".permission.ngpush");
    }
}
