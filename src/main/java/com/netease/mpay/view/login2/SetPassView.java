/*
 * Lets the user set a password for a mobile number, showing the masked number in the title when
 * one is given. A shared submit listener checks the typed password in order: empty, then
 * characters, then length. A valid password goes to onPasswordSubmit, and each failure shows its
 * own error through showError instead.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.mpay.ContactUtils;
import com.netease.mpay.R;
import com.netease.mpay.config2.ConfigLoader;
import com.netease.mpay.view.widget.PasswordInputField;
import com.netease.mpay.widget.SafeClickListener;

public class SetPassView extends BaseLoginView<String, SetPassView.SetPassListener> {
    private PasswordInputField passEditor;

    public SetPassView(Activity activity, String mobile, SetPassListener listener) {
        super(activity, activity.findViewById(R.id.netease_mpay__mobile_set_pass), mobile, listener);
    }

    /**
     * Accepts only characters 33 to 126, printable ASCII without the space. An empty string
     * passes, so emptiness is checked separately. For example, "ab c123" fails on the space, code
     * 32.
     */
    private boolean isValidPassword(String password) {
        for (char c : password.toCharArray()) {
            if (c < 33 || c > 126) {
                return false;
            }
        }
        return true;
    }

    @Override
    void initViews() {
        TextView title = rootView.findViewById(R.id.netease_mpay__title);
        // An empty or null number hides the title.
        if (!TextUtils.isEmpty(data)) {
            title.setText(activity.getString(R.string.netease_mpay__set_pass_title, ContactUtils.getLocalPhone(data)));
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
        SafeClickListener submitClickListener = new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                String password = passEditor.getText();
                if (password.equals("")) {
                    String err = activity.getString(R.string.netease_mpay__login_input_password);
                    listener.showError(err);
                    return;
                }
                if (!isValidPassword(password)) {
                    String err = activity.getString(R.string.netease_mpay__login_err_password_illeagal_character);
                    listener.showError(err);
                    return;
                }

                // Length must be 6 to 16 inclusive: "abc12" (5) shows the size error, while
                // "abc123" (6) is submitted.
                if (password.length() >= 6
                        && password.length() <= 16) {
                    listener.onPasswordSubmit(password);
                } else {
                    String err = activity.getString(R.string.netease_mpay__login_err_password_size);
                    listener.showError(err);
                }
            }
        }.build();
        // Both the field's submit action and the set button use the same validating listener.
        passEditor = new PasswordInputField(rootView.findViewById(R.id.netease_mpay__pass_editor),
                submitClickListener,
                new ConfigLoader(activity).load().escapeDictionary);
        passEditor.setHint(activity.getString(R.string.netease_mpay__set_mobile_pass_hint));
        rootView.findViewById(R.id.netease_mpay__set).setOnClickListener(submitClickListener);
    }

    public interface SetPassListener extends LoginErrorListener {
        void onPasswordSubmit(String password);
    }
}
