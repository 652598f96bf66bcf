/*
 * Binds the mobile channel part found in the activity. bindMobileInput prefills the number, and
 * Next passes the trimmed text to onAgreeLogin. MobileSmsView reuses bindMobileInput and
 * AccountsData, so both pages prefill the same way from the same account list.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.netease.mpay.R;
import com.netease.mpay.config.KeyValue;
import com.netease.mpay.widget.SafeClickListener;

import java.util.ArrayList;

/**
 * The login page of the second mobile channel: the user enters a mobile number (the one logged in
 * most recently is filled in) and goes on with it.
 */
public class MobileChannelView extends BaseLoginView<MobileChannelView.AccountsData, MobileChannelView.MobileChannelListener> {

    public MobileChannelView(Activity activity, AccountsData data, MobileChannelListener listener) {
        super(activity, activity.findViewById(R.id.netease_mpay__login_mobile_channel), data, listener);
    }

    @Override
    void initViews() {
        final EditText input = bindMobileInput(rootView, data);
        rootView.findViewById(R.id.netease_mpay__login_mobile_next).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // The number is not validated here, so the listener may receive an empty string.
                listener.onAgreeLogin(input.getText().toString().trim());
            }
        }.build());
    }

    /** Fills the mobile input with the most recent mobile account, if any. */
    static EditText bindMobileInput(View root, AccountsData data) {
        EditText input = (EditText) root.findViewById(R.id.netease_mpay__login_mobile_input);
        // Null data, no recent account or a null key all leave whatever text the field already
        // holds.
        KeyValue recent = null != data ? data.getRecentAccount() : null;
        if (null != recent && null != recent.key) {
            // This writes the stored key as it is, not the getLocalPhone form that IntentRouter
            // shows.
            input.setText(recent.key);
        }
        return input;
    }

    /** The mobile accounts logged in before, most recent first (number as key, token as value). */
    public static class AccountsData extends AccountTypesData<AccountsData> {
        public AccountsData(ArrayList<KeyValue> accountTypes) {
            super(accountTypes);
        }
    }

    public interface MobileChannelListener extends LoginErrorListener {
        void onAgreeLogin(String mobile);
    }
}
