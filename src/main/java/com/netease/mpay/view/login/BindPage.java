/*
 * Adapts the wide BindPage.Listener to the base page: the constructor wraps it into the
 * LoginPageCallback the frame needs and keeps it as bindListener for everything specific to this
 * page. bindContent wires the mobile input with its hint list, the e-mail and password login with
 * its button locked during the request, register, forgotten password and the optional extra
 * action, then builds channel buttons from the channels left after the two with their own inputs
 * are taken out. Every user action goes straight to the listener; the page holds no state beyond
 * Options.
 */
package com.netease.mpay.view.login;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.server.response.ChannelInfo;
import com.netease.mpay.view.login2.MoreChannelView;
import com.netease.mpay.view.login2.UrsLoginPage;
import com.netease.mpay.widget.SafeClickListener;

import java.util.ArrayList;

/**
 * The account page of a guest bind (or a login with a chosen account): a mobile number, an e-mail
 * account with its password, and a button for each other channel. Back and close both leave
 * through onSwitchToPassword; errors go to onMessage.
 */
public class BindPage extends BaseLoginPage<BindPage.Options, LoginPageCallback> {

    public static class Options {
        /**
         * May be null; the page then shows no extra channel buttons.
         */
        final ArrayList<ChannelInfo> channels;
        /**
         * May be null; the mobile input then gets no drop-down.
         */
        final ArrayList<String> mobileHints;

        public Options(ArrayList<ChannelInfo> channels, ArrayList<String> mobileHints) {
            this.channels = channels;
            this.mobileHints = mobileHints;
        }
    }

    public interface Listener {
        String getRegionName(int loginType);

        void onRegister();

        void bindChannel(View capture, TextView target, ChannelInfo channel);

        boolean isOptionEnabled();

        void onOptionClick();

        void onForgotPassword();

        void onSwitchToPassword();

        void onOpenAccountPicker(int loginType);

        void onRefresh();

        void onMobileLogin(String phoneNumber);

        void onAccountLogin(String account, String password, UrsLoginPage.LoginCallback callback);

        void onMessage(String message);
    }

    /**
     * The listener as given; the base class's listener field holds the wrapper, which only knows
     * back, close and errors.
     */
    private final Listener bindListener;

    public BindPage(Activity activity, Options options, final Listener listener) {
        super(activity, options, new LoginPageCallback() {
            @Override
            public void onGoBack() {
                listener.onSwitchToPassword();
            }

            @Override
            public void onNavigateBack() {
                listener.onSwitchToPassword();
            }

            @Override
            public void showError(String error) {
                listener.onMessage(error);
            }
        }, R.layout.netease_mpay__login_bind);
        this.bindListener = listener;
    }

    /** Builds the page again, as after a change of the channels. */
    public void refresh() {
        // show installs a fresh layout, so the inputs come back as the layout defines them, and
        // every listener and the channel list are set up again from data.
        show();
    }

    @Override
    void bindContent() {
        final AutoCompleteTextView mobile = (AutoCompleteTextView) activity.findViewById(R.id.netease_mpay__login_mobile_input);
        // Without hints the input works as a plain text field.
        if (null != data.mobileHints) {
            mobile.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, data.mobileHints));
        }
        activity.findViewById(R.id.netease_mpay__login_mobile_next).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // The number is trimmed; empty input is still passed on, for the listener to
                // judge.
                bindListener.onMobileLogin(mobile.getText().toString().trim());
            }
        });

        final EditText email = (EditText) activity.findViewById(R.id.netease_mpay__urs_email);
        final EditText password = (EditText) activity.findViewById(R.id.netease_mpay__input);
        final Button login = (Button) activity.findViewById(R.id.netease_mpay__login);
        login.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // The button stays off until the request ends with an error.
                login.setEnabled(false);
                // Only the e-mail is trimmed; the password goes on exactly as typed, spaces
                // included.
                bindListener.onAccountLogin(email.getText().toString().trim(), password.getText().toString(), new UrsLoginPage.LoginCallback() {
                    @Override
                    public void onCompleted() {
                        // This callback is the only thing that turns the button back on, so the
                        // listener has to call onCompleted on every path that ends the attempt, or
                        // the button stays off.
                        login.setEnabled(true);
                    }
                });
            }
        });
        activity.findViewById(R.id.netease_mpay__register).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                bindListener.onRegister();
            }
        });
        activity.findViewById(R.id.netease_mpay__login_forget_password).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                bindListener.onForgotPassword();
            }
        });
        View option = activity.findViewById(R.id.netease_mpay__login_option);
        // Visibility is read once per bind, so a change of isOptionEnabled shows only after
        // refresh; the click listener is set even while the option is hidden.
        option.setVisibility(bindListener.isOptionEnabled() ? View.VISIBLE : View.GONE);
        option.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                bindListener.onOptionClick();
            }
        });

        // The mobile and e-mail channels have their own inputs above; the others get a button.
        ArrayList<ChannelInfo> others = new ArrayList<ChannelInfo>();
        // With null channels the loop runs over the still-empty others list, so nothing is added
        // and no channel buttons appear.
        for (ChannelInfo channel : null != data.channels ? data.channels : others) {
            // Ids 1 and 7 are dropped along with null entries: ids 1, 3, 7, 5 give buttons for 3
            // and 5, in that order.
            if (null != channel && 1 != channel.id && 7 != channel.id) {
                others.add(channel);
            }
        }
        // A new channel view is created and shown on every bind, built from others with
        // ChannelType.LOGIN.
        new MoreChannelView(activity, new MoreChannelView.MoreChannelConfig(MoreChannelView.ChannelType.LOGIN, others), new MoreChannelView.MoreChannelListener() {
            @Override
            public void onChannelSelected(int channel) {
                // The selected channel id is passed on as the loginType of the account picker.
                bindListener.onOpenAccountPicker(channel);
            }

            @Override
            public void onChannelClick(View clickView, TextView textView, ChannelInfo info) {
                bindListener.bindChannel(clickView, textView, info);
            }

            @Override
            public void showError(String error) {
                bindListener.onMessage(error);
            }
        }).showView();
    }
}
