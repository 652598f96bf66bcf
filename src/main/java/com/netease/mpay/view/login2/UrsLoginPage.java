/*
 * Builds an account-and-password form that serves either login or account binding, chosen by
 * UrsLoginData.isLogin. The account widget depends on the layout: an AutoCompleteTextView gets an
 * auto-completing email input, any other view a plain one. Both widgets move focus to the password
 * field when the user finishes. The login button and the password field's action both send the
 * current account and password to listener.login, and clear the password once the callback reports
 * completion. isLogin also picks the hint, the button text, and which footer stub with register
 * and forgot-password links is inflated.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.netease.mpay.R;
import com.netease.mpay.config2.ConfigLoader;
import com.netease.mpay.view.widget.AutoCompleteEmailInput;
import com.netease.mpay.view.widget.EmailInputBase;
import com.netease.mpay.view.widget.EmailInputField;
import com.netease.mpay.view.widget.PasswordInputField;
import com.netease.mpay.widget.SafeClickListener;
import com.netease.mpay.widget.UiUtils;

public class UrsLoginPage extends BaseLoginView<UrsLoginPage.UrsLoginData, UrsLoginPage.UrsLoginListener> {

    private PasswordInputField passwordInput;
    private EmailInputBase accountInput;
    private Button loginButton;

    public UrsLoginPage(Activity activity, UrsLoginData data, UrsLoginListener listener) {
        super(activity, activity.findViewById(R.id.netease_mpay__login_urs), data, listener);
    }

    @Override
    void initViews() {
        View accountBox = rootView.findViewById(R.id.netease_mpay__urs_email_box);
        // Both widget kinds receive the escape dictionary from the loaded configuration, as the
        // password field does.
        this.accountInput = (EditText) accountBox.findViewById(R.id.netease_mpay__urs_email) instanceof AutoCompleteTextView?
                new AutoCompleteEmailInput(activity, accountBox, new AutoCompleteEmailInput.DismissListener() {
                    @Override
                    public void onDismiss() {
                        // passwordInput is assigned only after accountInput is built, so these
                        // callbacks check it for null before moving focus.
                        if (passwordInput != null) {
                            passwordInput.focus();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (passwordInput != null) {
                            passwordInput.focus();
                        }
                    }
                }, new ConfigLoader(activity).load().escapeDictionary):
                new EmailInputField(accountBox, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (passwordInput != null) {
                            passwordInput.focus();
                        }
                    }
                }, new ConfigLoader(activity).load().escapeDictionary);
        // The second argument is the password field's submit action, which makes the same login
        // call as the login button.
        this.passwordInput = new PasswordInputField(rootView.findViewById(R.id.netease_mpay__urs_password_box),
                new UiUtils.DebouncedClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                        listener.login(accountInput.getText(), passwordInput.getText(), new LoginCallback() {
                            @Override
                            public void onCompleted() {
                                // Only the password is cleared on completion; the account text
                                // stays for a retry.
                                passwordInput.clearInput();
                            }
                        });
                    }
                },
                new ConfigLoader(activity).load().escapeDictionary);

        // In bind mode the hint template is formatted with data.account; in login mode the same
        // argument goes to the account hint string.
        accountInput.setHint(data.getAccountHint(activity));
        passwordInput.setHint(activity.getString(R.string.netease_mpay__login_input_login_password));
        loginButton = (Button) rootView.findViewById(R.id.netease_mpay__login);
        loginButton.setText(data.getLoginButtonText(activity));
        loginButton.setOnClickListener(new LoginClickListener().build());
        View panelFooter;
        // isLogin decides which ViewStub is inflated. Both footers call the same listener methods,
        // and only the view IDs differ.
        if (data.isLogin) {
            panelFooter = UiUtils.inflateViewStub(activity, rootView.findViewById(R.id.netease_mpay__login_urs_login_footer));
            panelFooter.findViewById(R.id.netease_mpay__register).setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View view) {
                    listener.onRegister();
                }
            }.build());
            panelFooter.findViewById(R.id.netease_mpay__login_forget_password).setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View view) {
                    listener.onForgetPassword();
                }
            }.build());
        } else {
            panelFooter = UiUtils.inflateViewStub(activity, rootView.findViewById(R.id.netease_mpay__login_urs_bind_footer));
            panelFooter.findViewById(R.id.netease_mpay__bind_register).setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View view) {
                    listener.onRegister();
                }
            }.build());
            panelFooter.findViewById(R.id.netease_mpay__bind_forget).setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View view) {
                    listener.onForgetPassword();
                }
            }.build());
        }

        // A preset account is written only after the widgets exist; null or empty leaves the field
        // as it is.
        if (!TextUtils.isEmpty(data.accountText)) {
            accountInput.setText(data.accountText);
        }

        // A preset passwordText is shown through showError and is never put into the password
        // field.
        if (!TextUtils.isEmpty(data.passwordText)) {
            listener.showError(data.passwordText);
        }
    }

    /**
     * Handler for the login button; it matches the password field's action and clears only the
     * password on completion.
     */
    private class LoginClickListener extends SafeClickListener {
        @Override
        protected void onSafeClick(View view) {
            listener.login(accountInput.getText(), passwordInput.getText(), new LoginCallback() {
                @Override
                public void onCompleted() {
                    passwordInput.clearInput();
                }
            });
        }
    }

    /**
     * accountText and passwordText are optional and set after construction; initViews reads them,
     * so they need to be set before it runs.
     */
    public static class UrsLoginData {
        private boolean isLogin;
        private String account;
        private String accountText;
        private String passwordText;

        public UrsLoginData(boolean isLogin, String account) {
            this.isLogin = isLogin;
            this.account = account;
        }

        String getAccountHint(Context context) {
            return context.getString(isLogin ? R.string.netease_mpay__account_input_hint :
                    R.string.netease_mpay__urs_login_bind_template, account);
        }

        String getLoginButtonText(Context context) {
            return context.getString(isLogin ? R.string.netease_mpay__login :
                    R.string.netease_mpay__urs_login_bind);
        }

        public void setAccountText(String text) {
            this.accountText = text;
        }

        public void setPasswordText(String text) {
            this.passwordText = text;
        }
    }

    public interface UrsLoginListener extends LoginErrorListener {
        void onRegister();

        void onForgetPassword();

        void login(String username, String password, LoginCallback callback);
    }

    /**
     * The page uses this only to clear the password input once a login attempt reports completion.
     */
    public interface LoginCallback {
        void onCompleted();
    }
}
