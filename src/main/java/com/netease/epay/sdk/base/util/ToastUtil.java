package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.ui.KaoLaToast;

/**
 * 统一处理 Toast 相关问题
 */
public class ToastUtil {

    /**
     * show toast by resId
     *
     * @param context Android context
     * @param resInt  res id
     */
    public static void show(Context context, int resInt) {
        // Nothing is shown for a null context, a zero resource id, or a business type of -2 or
        // lower.
        if (context == null || resInt == 0 || CoreData.biz.type() <= -2) {
            return;
        }
        // Inside Kaola the SDK's own toast replaces the system one.
        if (CoreData.inKaola()) {
            KaoLaToast.show(context, resInt);
        } else {
            Toast toast = Toast.makeText(context, resInt, Toast.LENGTH_SHORT);
            // Toasts are centred on screen rather than shown at the default bottom position.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    /**
     * show toast by string pattern
     *
     * @param context Android context
     * @param msg     string msg
     */
    public static void show(Context context, String msg) {
        // Null or empty text is skipped, so no blank toast appears.
        if (context == null || TextUtils.isEmpty(msg) || CoreData.biz.type() <= -2) {
            return;
        }
        if (CoreData.inKaola()) {
            KaoLaToast.show(context, msg);
        } else {
            // The application context is used, so the toast does not keep the caller's context
            // alive.
            Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

}
