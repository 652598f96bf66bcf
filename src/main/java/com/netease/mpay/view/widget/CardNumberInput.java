/*
 * Wraps an EditText and an optional delete button. Watchers on text and focus keep the button
 * visible only while the field is focused and not empty, and tapping it clears the field, which
 * hides it again. Reads pass through transformInput: getInput and getText return the
 * policy-applied value, while currentInput returns the raw text. applyInput writes the transformed
 * value back only when it differs.
 */
package com.netease.mpay.view.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.netease.mpay.widget.SafeClickListener;
import com.netease.mpay.widget.StringUtils;
import com.netease.mpay.widget.UiUtils;

import org.json.JSONObject;

/**
 * One input row: the field, its delete button (shown while the focused field holds text) and the
 * action the keyboard's done key runs. The text is read through transformInput, which applies
 * the server's input policy (trim, max length).
 */
public class CardNumberInput {
    /**
     * These are protected so subclasses can rebind the done key or cast the field.
     */
    protected EditText editText;
    protected View deleteButton;
    protected JSONObject inputPolicy;

    public CardNumberInput(EditText editText, View deleteButton, View.OnClickListener actionListener) {
        // With no policy, transformInput is given a null policy.
        this(editText, deleteButton, actionListener, null);
    }

    public CardNumberInput(EditText editText, View deleteButton, View.OnClickListener actionListener, JSONObject inputPolicy) {
        this.editText = editText;
        this.deleteButton = deleteButton;
        this.inputPolicy = inputPolicy;
        // A null action listener leaves the done key untouched, and CodeInputEditor relies on this
        // to install its own.
        if (actionListener != null) {
            editText.setOnEditorActionListener(new UiUtils.EditorActionListener(actionListener));
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDeleteButton();
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateDeleteButton();
            }
        });
        // The button is optional, and every use of it checks for null.
        if (deleteButton != null) {
            deleteButton.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    clearInput();
                }
            }.build());
        }
        // This sets the starting state, so a prefilled but unfocused field begins with the button
        // hidden.
        updateDeleteButton();
    }

    private void updateDeleteButton() {
        if (deleteButton != null) {
            // Example: an unfocused field holding "abc" hides the button, focusing it shows the
            // button, and deleting the last character hides it again.
            boolean show = editText.isFocused() && editText.length() > 0;
            deleteButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected String transformInput(String originValue) {
        return StringUtils.transform(originValue, inputPolicy);
    }

    protected String currentInput() {
        // Null text reads as an empty string, so the raw value is never null.
        return editText.getText() == null ? "" : editText.getText().toString();
    }

    /** Puts the policy-applied value back into the field. */
    protected void applyInput(String value) {
        String applied = transformInput(value);
        // Writing only when the value changed avoids a setText that would rerun the watchers and
        // move the cursor. After a rewrite the cursor goes to the end.
        if (!applied.equals(currentInput())) {
            editText.setText(applied);
            editText.setSelection(applied.length());
        }
    }

    public String getInput() {
        return transformInput(currentInput());
    }

    /**
     * Same result as getInput, and it fulfils EmailInputBase for the e-mail subclass.
     */
    public String getText() {
        return getInput();
    }

    public void setText(String text) {
        editText.setText(text);
        // Moving the cursor is skipped for null text.
        if (text != null) {
            editText.setSelection(editText.length());
        }
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void focus() {
        editText.requestFocus();
        // Puts the cursor after the last character.
        editText.setSelection(editText.length());
    }

    public void clearInput() {
        // This fires the text watcher, which hides the delete button.
        editText.setText("");
    }
}
