/*
 * Shows a message with a positive and a negative button over the given activity. The dialog is
 * built in a runnable posted to the UI thread, so alert may be called from any thread.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A two-button alert built on the activity's UI thread.
 */
public class UniAlertDialog {
    private final Activity activity;

    public UniAlertDialog(Activity activity) {
        this.activity = activity;
    }

    public void alert(final String msg, final String positive, final String negative,
                      final DialogInterface.OnClickListener onPositive,
                      final DialogInterface.OnClickListener onNegative, final boolean cancelable) {
        // alert returns before the dialog exists, and both click listeners run later on the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setMessage(msg).setCancelable(cancelable)
                        .setPositiveButton(positive, onPositive)
                        .setNegativeButton(negative, onNegative).show();
            }
        });
    }
}
