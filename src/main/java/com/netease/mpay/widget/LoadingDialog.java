/*
 * A SafeDialog whose whole content is a ProgressBar. It is built only through create, so the
 * cancel settings are always applied.
 */
package com.netease.mpay.widget;

import android.content.Context;
import android.widget.ProgressBar;

import com.netease.mpay.R;

/**
 * The spinner shown while a server step runs.
 */
public class LoadingDialog extends SafeDialog {

    private LoadingDialog(Context context) {
        super(context, R.style.NeteaseMpay_AlertDialog);
        setContentView(new ProgressBar(context));
    }

    public static LoadingDialog create(Context context, boolean cancelable) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setCancelable(cancelable);
        // A touch outside never dismisses it; the back key cancels it only when cancelable is
        // true.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
