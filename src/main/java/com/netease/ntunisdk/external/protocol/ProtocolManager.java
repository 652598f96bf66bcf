/*
 * Keeps the launch-time protocol dialog's activity, settings and callback in one process-wide
 * singleton, so setActivity and setCallback must run before showProtocolWhenLaunch. Back presses
 * and outside taps cannot dismiss the dialog, so only its two buttons end it. Each button passes
 * its code to finish, which forwards it to the callback.
 */
package com.netease.ntunisdk.external.protocol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.netease.ntunisdk.external.protocol.data.ProtocolProp;

/**
 * Shows the user protocol at launch and reports the answer: 0 accepted, 1 refused.
 */
public class ProtocolManager {
    private static ProtocolManager sInstance;
    private ProtocolProp prop;
    private Activity activity;
    private ProtocolCallback callback;

    public static synchronized ProtocolManager getInstance() {
        if (sInstance == null) {
            sInstance = new ProtocolManager();
        }
        return sInstance;
    }

    public void setProp(ProtocolProp prop) {
        this.prop = prop;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(ProtocolCallback callback) {
        this.callback = callback;
    }

    /**
     * With no activity nothing is shown and the callback gets neither onOpen nor onFinish.
     */
    public void showProtocolWhenLaunch() {
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity).setMessage(android.R.string.dialog_alert_title).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish(0);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish(1);
                    }
                }).show();
        // onOpen fires right after show returns and before any press, so it always comes before
        // onFinish.
        if (callback != null) {
            callback.onOpen();
        }
    }

    private void finish(int code) {
        // The callback is read at press time, so one set after the dialog appeared still receives
        // the answer.
        if (callback != null) {
            callback.onFinish(code);
        }
    }
}
