/*
 * Shows the phone-number page in the activity from its layout. The input is filled from the
 * builder's fields, and tapping Next hands the trimmed text to the listener's onMobileSubmit. The
 * superclass receives the activity, builder, listener, layout and login callback, and bindContent
 * wires the widgets inside that layout.
 */
package com.netease.mpay.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.netease.mpay.R;
import com.netease.mpay.widget.LoginCallbackHost;
import com.netease.mpay.widget.SafeClickListener;

/**
 * The second mobile channel's first page: the user types the phone number to log in (and bind)
 * with.
 */
public class MobileBindView extends BaseLoginPage<MobileBindInfo.Builder, MobileBindView.MobileBindListener> {

    public interface MobileBindListener extends LoginPageCallback {
        void onMobileSubmit(String mobile);
    }

    public MobileBindView(Activity activity, MobileBindInfo.Builder info, MobileBindListener listener, LoginCallbackHost.LoginCallback loginCallback) {
        super(activity, info, listener, R.layout.netease_mpay__login_mobile_input, loginCallback);
    }

    @Override
    void bindContent() {
        setCancelable(true);
        final EditText mobileInput = (EditText) activity.findViewById(R.id.netease_mpay__login_mobile_input);
        // A null or empty preferAccount leaves the input as the layout defines it instead of
        // writing empty text into it.
        if (!TextUtils.isEmpty(data.preferAccount)) {
            mobileInput.setText(data.preferAccount);
        }
        // The reason replaces the hint, not the text, so it is only visible while the field is
        // empty.
        if (!TextUtils.isEmpty(data.reason)) {
            mobileInput.setHint(data.reason);
        }
        activity.findViewById(R.id.netease_mpay__login_mobile_next).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Trimming drops surrounding spaces, so " 13800000000 " is sent as "13800000000".
                // No check happens here, so an empty field reaches the listener as an empty
                // string.
                listener.onMobileSubmit(mobileInput.getText().toString().trim());
            }
        });
    }
}
