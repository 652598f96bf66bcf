/*
 * Builds, but does not show, a dialog with the given text and a single OK button. The caller must
 * call show() on the returned Dialog.
 */
package com.netease.ntunisdk.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * The notice shown to a banned account at login; it cannot be cancelled by tapping outside.
 */
public class GameSecWarnDialog {
    public static Dialog installGameBanDialog(Activity activity, String desc) {
        return new AlertDialog.Builder(activity).setMessage(desc).setCancelable(false)
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
