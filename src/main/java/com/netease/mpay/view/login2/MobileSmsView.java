/*
 * Binds the SMS login part found in the activity. It uses MobileChannelView.bindMobileInput for
 * the prefilled number and shares AccountsData with that page. Next sends the trimmed number to
 * onSmsLogin. The forgotten-password link is shown unless shouldHideRule says otherwise, and its
 * taps go to onForgotPassword.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.netease.mpay.R;
import com.netease.mpay.widget.SafeClickListener;

/**
 * The SMS login page of the mobile channel: the user enters a mobile number (the one logged in
 * most recently is filled in) and goes on to the SMS code; a link leads to the forgotten-password
 * flow unless the rule line is hidden.
 */
public class MobileSmsView extends BaseLoginView<MobileChannelView.AccountsData, MobileSmsView.MobileSmsListener> {

    public MobileSmsView(Activity activity, MobileChannelView.AccountsData data, MobileSmsListener listener) {
        super(activity, activity.findViewById(R.id.netease_mpay__login_mobile_sms), data, listener);
    }

    @Override
    void initViews() {
        final EditText input = MobileChannelView.bindMobileInput(rootView, data);
        rootView.findViewById(R.id.netease_mpay__login_mobile_next).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // The number goes to the listener unchecked and may be empty.
                listener.onSmsLogin(input.getText().toString().trim());
            }
        }.build());
        View forgotPassword = rootView.findViewById(R.id.netease_mpay__login_forget_password);
        // shouldHideRule is read once while binding, so a later change shows only when initViews
        // runs again.
        forgotPassword.setVisibility(listener.shouldHideRule() ? View.GONE : View.VISIBLE);
        forgotPassword.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                listener.onForgotPassword();
            }
        }.build());
    }

    public interface MobileSmsListener extends LoginErrorListener {
        void onSmsLogin(String mobile);

        boolean shouldHideRule();

        void onForgotPassword();
    }
}
