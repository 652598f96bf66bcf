/*
 * Gives pages outside the module a two-button notice built by TipDialog, so it can't be cancelled
 * and its tagged links go to the game's registered callback.
 */
package com.netease.mpay.anti_addiction.wigdet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Dialog shortcuts for pages outside the module.
 */
public class DialogUtils {

    /**
     * The first button is the positive one, the second the negative one.
     */
    public static AlertDialog showTwoButtonDialog(Activity activity, String title, String message,
                                                  String positive, DialogInterface.OnClickListener positiveListener,
                                                  String negative, DialogInterface.OnClickListener negativeListener) {
        // TipDialog places the negative button on the left and the positive on the right, so the
        // pairs are passed in swapped order. The null link listener makes tagged links fall back
        // to the default listener.
        return TipDialog.show(activity, title, message, null, negative, negativeListener, positive, positiveListener);
    }
}
