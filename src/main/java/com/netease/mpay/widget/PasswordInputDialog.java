/*
 * Shows a password prompt that cannot be cancelled by Back and reports the entered text to an
 * InputCallback. The layout is set in onCreate, so callers use showVerify, which shows the dialog
 * first and only then finds and wires its views. The positive button or the keyboard action
 * normalizes the text with the given policy and passes it to onVerified without closing the
 * dialog. The caller then dismisses it or calls showError. The close and negative buttons call
 * onCancel and dismiss.
 */
package com.netease.mpay.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.mpay.R;

import org.json.JSONObject;

public class PasswordInputDialog extends SafeDialog {
    /**
     * Both stay null until showVerify runs, which is why showError checks them.
     */
    private ViewGroup inputLayout;
    private TextView errorView;

    public interface InputCallback {
        void onVerified(String input);

        void onCancel();
    }

    public PasswordInputDialog(Activity activity) {
        super(activity, R.style.NeteaseMpay_AlertDialog);
    }

    /**
     * Hidden when the field is empty or unfocused, for example "" while focused, or "abc" after
     * focus has moved away.
     */
    private void updateDeleteVisibility(EditText edit, View delete) {
        delete.setVisibility(edit.getText().toString().equals("") || !edit.isFocused() ? View.GONE : View.VISIBLE);
    }

    /**
     * With a null callback nothing happens, and the field is not normalized either.
     */
    private void verifyInput(EditText edit, JSONObject policy, InputCallback callback) {
        if (callback != null) {
            String input = edit.getText().toString();
            String normalInput = StringUtils.normalize(input, policy);
            // The field is rewritten only when normalization changed the text, so the user sees
            // what is being submitted.
            if (!TextUtils.equals(input, normalInput)) {
                edit.setText(normalInput);
            }

            // The dialog stays open, and the callback decides whether to dismiss it or show an
            // error.
            callback.onVerified(normalInput);
        }
    }

    /**
     * A zero or negative resId is ignored.
     */
    public void showErrorRes(int resId) {
        Context c = resId > 0 ? getContext() : null;
        if (c != null) {
            showError(c.getResources().getString(resId));
        }
    }

    /**
     * The input background switches to the error style even when msg is empty. The error text
     * shows only for non-empty msg.
     */
    public void showError(String msg) {
        if (inputLayout != null) {
            inputLayout.setBackgroundResource(R.drawable.netease_mpay__img_bg_input_error);
        }
        if (!TextUtils.isEmpty(msg) && errorView != null) {
            errorView.setText(msg);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    public void showVerify(final String title, final JSONObject policy, final InputCallback callback) {
        // show runs first because the content view is set in onCreate, and the views below exist
        // only after that.
        super.show();
        inputLayout = (ViewGroup) findViewById(R.id.netease_mpay__alert_input_layout);

        errorView = (TextView) findViewById(R.id.netease_mpay__alert_error);
        // INVISIBLE keeps the error line's space, so showing an error later does not shift the
        // layout.
        errorView.setVisibility(View.INVISIBLE);

        findViewById(R.id.netease_mpay__alert_close).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
                dismiss();
            }
        }.build());

        TextView titleView = (TextView) findViewById(R.id.netease_mpay__alert_title);
        titleView.setText(title);

        final EditText edit = (EditText) findViewById(R.id.netease_mpay__alert_input);
        final View delete = findViewById(R.id.netease_mpay__alert_delete);
        edit.setHint(R.string.netease_mpay__input_password_to_verify_urs);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDeleteVisibility(edit, delete);
            }
        });

        // The keyboard action goes through this debounced listener, and the positive button uses a
        // separate click listener. Both end in verifyInput.
        final UiUtils.DebouncedClickListener verifyListener = new UiUtils.DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                verifyInput(edit, policy, callback);
            }
        };

        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateDeleteVisibility(edit, delete);
            }
        });

        edit.setOnEditorActionListener(new UiUtils.EditorActionListener(verifyListener));

        delete.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                edit.setText("");
                // Clearing the text hides the delete icon through the text watcher, and refocusing
                // keeps the keyboard on the field.
                edit.requestFocus();
            }
        }.build());

        TextView negativeButton = (TextView) findViewById(R.id.netease_mpay__alert_negative);
        TextView positiveButton = (TextView) findViewById(R.id.netease_mpay__alert_positive);

        negativeButton.setText(getContext().getString(R.string.netease_mpay__cancel));
        positiveButton.setText(getContext().getString(R.string.netease_mpay__ok));

        negativeButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
                dismiss();
            }
        }.build());
        positiveButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                verifyInput(edit, policy, callback);
            }
        }.build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside taps cannot close the dialog, so the close and negative buttons are the
        // only ways out, and both report onCancel.
        setCancelable(false);
        // A fully transparent window background lets the layout's own background and shape show.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.netease_mpay__login_alert_dialog_input);
    }
}
