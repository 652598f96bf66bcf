/*
 * A "no code received" link: a click shows NoSmsFragment built from noSmsType and phoneNum set
 * beforehand, then forwards the click to an outer listener. The outer listener is separate because
 * the view is its own OnClickListener, and a setOnClickListener by a caller would replace the help
 * dialog.
 */
package com.netease.epay.sdk.base.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.ui.NoSmsFragment;
import com.netease.epay.sdk.base.util.LogicUtil;

/**
 * “收不到验证码？”：点击弹出帮助（NoSmsFragment，类型为短信由谁发出），再交给外部的点击监听
 */
public class SmsErrorTextView extends TextView implements View.OnClickListener {
    /**
     * Stays TYPE_EPAYSEND unless setNoSmsType changes it.
     */
    private int noSmsType = NoSmsFragment.TYPE_EPAYSEND;
    private String phoneNum;
    private OnClickListener outerListener;

    public SmsErrorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.epaysdk_no_sms_title);
        setOnClickListener(this);
    }

    public void setNoSmsType(int noSmsType) {
        this.noSmsType = noSmsType;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setOuterOnClickListener(OnClickListener listener) {
        outerListener = listener;
    }

    @Override
    public void onClick(View v) {
        Activity activity = LogicUtil.getActivityFromView(this);
        // When the view's activity is not a FragmentActivity no help is shown, but the outer
        // listener is still called.
        if (activity instanceof FragmentActivity) {
            LogicUtil.showFragmentInActivity(NoSmsFragment.getInstance(noSmsType, phoneNum), (FragmentActivity) activity);
        }
        if (outerListener != null) {
            outerListener.onClick(this);
        }
    }
}
