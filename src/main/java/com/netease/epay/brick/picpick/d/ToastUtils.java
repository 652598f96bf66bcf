/*
 * Shows a short toast centred on the screen for a string resource, and does nothing when the
 * context is null or the id is 0.
 */
package com.netease.epay.brick.picpick.d;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, int resId) {
        if (context == null || resId == 0) return;
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
