/*
 * Shows a two-button AlertDialog over the given activity, and nothing at all once that activity is
 * destroyed.
 */
package com.netease.mpay.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A message with a positive and a negative button, e.g. an error with "Retry" and "Return".
 */
public class MessageDialog {
    private final Activity activity;

    public MessageDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(String message, String positive, DialogInterface.OnClickListener positiveListener,
                     String negative, DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        if (UiUtils.isActivityDestroyed(activity)) {
            return;
        }
        // Each call builds a new dialog, so repeated calls stack dialogs; a button with a null
        // listener still dismisses the dialog when pressed.
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .setCancelable(cancelable).show();
    }
}
