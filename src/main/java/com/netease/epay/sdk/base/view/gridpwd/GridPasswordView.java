/*
 * Wraps one numeric password EditText capped at six characters. A text watcher compares the length
 * before and after each edit to tell input from deletion, reports that through riskInput, then
 * reports the text and whether it is full through onPwdChanged. clearPassword raises a flag around
 * its setText so the wipe is not reported.
 */
package com.netease.epay.sdk.base.view.gridpwd;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.netease.epay.sdk.base.simpleimpl.SimpleTextWatcher;
import com.netease.epay.sdk.base.util.LogicUtil;

/**
 * 6位数字短密码输入框
 */
public class GridPasswordView extends LinearLayout {
    public static final int PASSWORD_LENGTH = 6;

    private final EditText input;
    private EpaySdkPasswordChangedListener listener;
    // 程序清空时不算用户输入
    private boolean clearing;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter blocks a seventh digit, so the complete flag turns true exactly when the
        // length reaches 6.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        input.setGravity(Gravity.CENTER);
        input.setLetterSpacing(1f);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        input.addTextChangedListener(new SimpleTextWatcher() {
            // Holds the length captured in beforeTextChanged for the afterTextChanged that
            // follows.
            private int before;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null || clearing) {
                    return;
                }
                // Shorter means deletion: "123" to "12" reports true, while a same-length replace
                // counts as input.
                listener.riskInput(s.length() < before);
                // Typing the sixth digit gives onPwdChanged(true, "123456"), and deleting one then
                // gives (false, "12345").
                listener.onPwdChanged(s.length() == PASSWORD_LENGTH, s.toString());
            }
        });
    }

    public void setOnPasswordChangedListener(EpaySdkPasswordChangedListener listener) {
        this.listener = listener;
    }

    public void showKeyBoard() {
        LogicUtil.showSoftInput(input);
    }

    public void clearPassword() {
        // setText runs the watcher within this call, so the flag only needs to hold for its
        // duration.
        clearing = true;
        input.setText("");
        clearing = false;
    }

    // 横竖屏切换后按新宽度重新布局
    public void screenOrientationChange() {
        requestLayout();
    }
}
