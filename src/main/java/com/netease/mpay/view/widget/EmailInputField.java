/*
 * Wires the email edit text and delete button from the given view into CardNumberInput, together
 * with the back listener and incoming email data.
 */
package com.netease.mpay.view.widget;

import android.view.View;
import android.widget.EditText;

import com.netease.mpay.R;

import org.json.JSONObject;

public class EmailInputField extends CardNumberInput implements EmailInputBase {
    public EmailInputField(View view, View.OnClickListener backListener, JSONObject incomingEmail) {
        super((EditText)view.findViewById(R.id.netease_mpay__urs_email),
                view.findViewById(R.id.netease_mpay__delete),
                backListener,
                incomingEmail);
    }

    @Override
    public String getInput() {
        // applyInput runs on the current input first, so the returned text is whatever that leaves
        // in the edit text.
        applyInput(currentInput());
        return editText.getText().toString();
    }
}
