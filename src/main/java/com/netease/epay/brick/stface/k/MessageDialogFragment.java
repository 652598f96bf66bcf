/*
 * Shows a non-cancelable message dialog with one button and reports its code and message through a
 * callback when that button is pressed. newInstance stores the callback in a static field and
 * packs the code, message and button text into the arguments. onCreateView reads the arguments
 * back into fields. onClick dismisses the dialog and then hands those fields to the callback.
 */
package com.netease.epay.brick.stface.k;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.netease.epay.brick.stface.ColorRes;
import com.netease.epay.brick.stface.IdRes;
import com.netease.epay.brick.stface.LayoutRes;
import com.netease.epay.brick.stface.StringRes;
import com.netease.epay.brick.stface.util.UiUtil;

public class MessageDialogFragment extends ThemedDialogFragment implements View.OnClickListener {
    private String code;
    private String message;
    private String buttonText;// 按钮显示
    /**
     * Static, so it is shared by every instance: a later newInstance call replaces the callback of
     * a dialog that is still showing.
     */
    private static ResultCallback callback;

    public static MessageDialogFragment newInstance(String code, String message, String btnText, ResultCallback callback) {
        MessageDialogFragment.callback = callback;
        MessageDialogFragment dialogFragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString("code", code);
        args.putString("MSG", message);
        args.putString("BTN_TEXT", btnText);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onClick(View v) {
        // 只有确定按钮
        dismissAllowingStateLoss();
        if (callback != null) {
            callback.callback(code, message);
            // Cleared after the call so the callback fires at most once per newInstance.
            callback = null;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.epaystface_frag_onlymsg, null);
        Button confirmButton = (Button) view.findViewById(IdRes.btn_onlymsg_confirm_c);
        confirmButton.setOnClickListener(this);
        Bundle args = getArguments();
        code = args.getString("code");
        message = args.getString("MSG");
        String btnText = args.getString("BTN_TEXT");
        // A null or empty button text falls back to the default string resource.
        buttonText = TextUtils.isEmpty(btnText) ? getString(StringRes.epaystface_known) : btnText;
        confirmButton.setText(buttonText);
        TextView tv = (TextView) view.findViewById(IdRes.tv_onlymsg_msg);
        tv.setText(message);
        // Links in the message get the module's link color.
        UiUtil.setLinkColor(tv, getResources().getColor(ColorRes.epaystface_link));
        return view;
    }

    public interface ResultCallback {
        void callback(String code, String msg);
    }
}
