/*
 * A single-button message dialog that cannot be cancelled. The factories put the code, message and
 * optional button text in the arguments and keep the callback in a field. A click dismisses the
 * dialog and hands the code and message back. The back key is swallowed, so only the button closes
 * it.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.netease.epay.sdk.base.R;

/**
 * 只有一段提示和一个按钮的弹窗，点按钮时把code和提示交给回调
 */
public class OnlyMessageFragment extends SdkFragment {

    public interface IOnlyMessageCallback {
        void callback(String code, String msg);
    }

    /**
     * Kept in a field, not the arguments: after recreation it is null and a click only dismisses.
     */
    private IOnlyMessageCallback callback;

    public static OnlyMessageFragment getInstance(String msg) {
        return newInstance(null, msg, null, null);
    }

    public static OnlyMessageFragment getInstance(String code, String msg, IOnlyMessageCallback callback) {
        return newInstance(code, msg, null, callback);
    }

    public static OnlyMessageFragment newInstance(String code, String msg, String btnText, IOnlyMessageCallback callback) {
        OnlyMessageFragment fragment = new OnlyMessageFragment();
        Bundle args = new Bundle();
        args.putString("code", code);
        args.putString("msg", msg);
        args.putString("btn", btnText);
        fragment.setArguments(args);
        fragment.callback = callback;
        // Also stops touches outside the dialog from closing it.
        fragment.setCancelable(false);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.epaysdk_frag_onlymessage, container, false);
        // The empty-bundle fallback makes every getString return null instead of failing.
        final Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ((TextView) view.findViewById(R.id.tv_msg)).setText(args.getString("msg"));
        Button button = view.findViewById(R.id.btn_done);
        // Missing or empty button text keeps the layout's own label.
        if (!TextUtils.isEmpty(args.getString("btn"))) {
            button.setText(args.getString("btn"));
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is started first; the callback then runs with the values from the
                // arguments.
                dismissAllowingStateLoss();
                if (callback != null) {
                    callback.callback(args.getString("code"), args.getString("msg"));
                }
            }
        });
        return view;
    }

    /**
     * Returning true marks the key as handled without dismissing.
     */
    @Override
    public boolean backKeyAction() {
        // 只能通过按钮关闭
        return true;
    }
}
