/*
 * Shows SMS verification as a full page instead of a dialog, with its own layout and title bar.
 * The title bar's back button goes to the inherited back listener, and no code is sent
 * automatically on creation. dismissAllowingStateLoss is overridden to do nothing, so dismiss
 * calls that reach it leave the page in place.
 */
package com.netease.epay.sdk.sms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.epay.sdk.base.ui.IFullScreenFragment;
import com.netease.epay.sdk.base.view.TitleBar;
import com.netease.epay.sdk.psw.R;

public class SmsVerifyFullPageFragment extends VerifySmsFragment implements IFullScreenFragment {

    @Override
    public void dismissAllowingStateLoss() {
        // do nothing
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.epaysdk_frag_verify_sms_full_page;
    }

    @Override
    protected int getTitleBarId() {
        return R.id.atb;
    }

    @Override
    protected TitleBar initTitleBar(View view) {
        TitleBar tb = super.initTitleBar(view);
        // The base title bar setup may return null, so the back listener is attached only when a
        // bar exists.
        if (tb != null) {
            tb.setBackListener(backClickListener);
        }
        return tb;
    }

    @Override
    protected boolean shouldSendSmsOnCreate() {
        // Because nothing is sent on creation, a code goes out only when a resend is triggered.
        return false;
    }

}
