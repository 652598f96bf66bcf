/*
 * Builds a centred custom toast that shows a success or failure icon above a message. Each
 * makeToast overload leads to the four-argument one. With a null context it returns an empty
 * wrapper whose setGravity and show do nothing, so callers need no null check.
 */
package com.netease.epay.sdk.base.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.epay.sdk.base.R;

/**
 * 用来显示结果消息的toast（通用）
 */

public class ToastResult {
    /**
     * Stays null when the object comes from the no-argument constructor; the public methods check
     * for that.
     */
    private Toast mToast;

    private ToastResult() {
    }

    private ToastResult(Context context, boolean isSuccess, String msg, int duration) {
        View view = LayoutInflater.from(context).inflate(R.layout.epaysdk_frag_toastresult, null);
        view.setBackgroundResource(R.drawable.epaysdk_bg_black_dialog);
        TextView tv = (TextView) view.findViewById(R.id.tv_toastresult_msg);
        // The icon is placed in the top slot, so it sits above the text.
        tv.setCompoundDrawablesWithIntrinsicBounds(null, (isSuccess ?
                        context.getResources().getDrawable(R.drawable.epaysdk_icon_msg_succ)
                        :
                        context.getResources().getDrawable(R.drawable.epaysdk_icon_msg_fail))
                , null, null);
        tv.setText(msg);
        mToast = new Toast(context);
        // Centred by default; setGravity can override this before show.
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(duration);
        mToast.setView(view);
    }

    public static ToastResult makeToast(Context context, boolean isSuccess, int msgId) {
        // The resource id can only be resolved with a context; when the context is null, the null
        // message is never used because the four-argument overload returns an empty wrapper.
        String msg = context != null ? context.getResources().getString(msgId) : null;
        return makeToast(context, isSuccess, msg, Toast.LENGTH_SHORT);
    }

    public static ToastResult makeToast(Context context, boolean isSuccess, String msg) {
        return makeToast(context, isSuccess, msg, Toast.LENGTH_SHORT);
    }

    public static ToastResult makeToast(Context context, boolean isSuccess, String msg, int duration) {
        if (context == null) {
            return new ToastResult();
        }
        return new ToastResult(context, isSuccess, msg, duration);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        if (mToast != null) {
            mToast.setGravity(gravity, xOffset, yOffset);
        }
    }

    public void show() {
        if (mToast != null) {
            mToast.show();
        }
    }
}
