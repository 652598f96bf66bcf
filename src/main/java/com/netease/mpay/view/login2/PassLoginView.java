/*
 * Password login step for a known mobile number, which is passed in as the init data. initViews
 * shows the masked number, builds the password field and wires the login, SMS-login and assist
 * buttons to the listener.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.netease.mpay.ContactUtils;
import com.netease.mpay.R;
import com.netease.mpay.config2.ConfigLoader;
import com.netease.mpay.view.widget.PasswordInputField;
import com.netease.mpay.widget.SafeClickListener;

public class PassLoginView extends BaseLoginView<String, PassLoginView.PassLoginListener> {
    private PasswordInputField passEditor;

    public PassLoginView(Activity activity, String mobile, PassLoginListener listener) {
        super(activity, activity.findViewById(R.id.netease_mpay__mobile_pass_login),
                mobile, listener);
    }

    @Override
    void initViews() {
        TextView echoMobile = rootView.findViewById(R.id.netease_mpay__echo_mobile);
        echoMobile.setText(activity.getString(R.string.netease_mpay__login_echo_format,
                ContactUtils.getLocalPhone(data)));

        // One listener serves both the field's own submit action and the login button, so both
        // send the same text to onPasswordEntered. It reads passEditor at click time, and
        // passEditor is set just below.
        SafeClickListener loginClickListener = new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                // No checks are made here; the raw text goes to the listener, empty or not.
                listener.onPasswordEntered(passEditor.getText());
            }
        }.build();
        passEditor = new PasswordInputField(rootView.findViewById(R.id.netease_mpay__pass_editor),
                loginClickListener,
                new ConfigLoader(activity).load().escapeDictionary);
        passEditor.setHint(activity.getString(R.string.netease_mpay__login_input_login_password));
        rootView.findViewById(R.id.netease_mpay__login).setOnClickListener(loginClickListener);
        View smsLogin = rootView.findViewById(R.id.netease_mpay__sms_login);
        smsLogin.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                listener.onSmsLogin();
            }
        }.build());
        // The assist view, held as changePassword, reports onForgotPassword.
        View changePassword = rootView.findViewById(R.id.netease_mpay__assist);
        changePassword.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                listener.onForgotPassword();
            }
        }.build());
    }

    public interface PassLoginListener extends LoginErrorListener {
        void onSmsLogin();

        void onPasswordEntered(String password);

        void onForgotPassword();
    }
}
