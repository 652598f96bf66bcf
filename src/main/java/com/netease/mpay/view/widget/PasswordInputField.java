/*
 * Password field on top of CardNumberInput that adds an eye toggle and keeps the plain or hidden
 * state in step between the inline input and its floating editor. Clicking the eye flips the state
 * on both; changes made inside the floating editor come back through PassPlainStateListener and
 * update the inline field and icons. transformInput maps the raw text through
 * StringUtils.transform using extraInfo.
 */
package com.netease.mpay.view.widget;

import android.view.View;
import android.widget.EditText;

import com.netease.mpay.R;
import com.netease.mpay.widget.SafeClickListener;
import com.netease.mpay.widget.StringUtils;
import com.netease.mpay.widget.UiUtils;

import org.json.JSONObject;

public class PasswordInputField extends CardNumberInput {
    JSONObject extraInfo;

    public PasswordInputField(View rootView, View.OnClickListener listener, JSONObject extraInfo) {
        super((EditText) rootView.findViewById(R.id.netease_mpay__input), rootView.findViewById(R.id.netease_mpay__delete), listener);
        this.extraInfo = extraInfo;

        // The same input view given to the base class, cast here because the layout is expected to
        // hold an ExpandEditText at this id.
        final ExpandEditText input = rootView.findViewById(R.id.netease_mpay__input);
        final View eyeIcon = rootView.findViewById(R.id.netease_mpay__icon_eye);
        final View eyeCloseIcon = rootView.findViewById(R.id.netease_mpay__icon_eye_close);
        final View eyeOpenIcon = rootView.findViewById(R.id.netease_mpay__icon_eye_open);
        eyeIcon.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The value passed is read from whichever eye icon is showing, and the same value
                // goes to the floating editor so both show the same state.
                boolean isVisibleValue = eyeCloseIcon.getVisibility() == View.VISIBLE;
                UiUtils.togglePasswordVisibility(PasswordInputField.this.editText, isVisibleValue, eyeOpenIcon, eyeCloseIcon);
                input.setPassPlain(isVisibleValue);
            }
        });
        input.setOnPassPlainStateChangeListener(new PassPlainStateListener() {
            @Override
            public void onPassPlainChanged(boolean v) {
                UiUtils.togglePasswordVisibility(PasswordInputField.this.editText, v, eyeOpenIcon, eyeCloseIcon);
            }
        });
        // Starts the field in the state that togglePasswordVisibility applies for false.
        UiUtils.togglePasswordVisibility(this.editText, false, eyeOpenIcon, eyeCloseIcon);
    }

    @Override
    protected String transformInput(String originValue) {
        return StringUtils.transform(originValue, extraInfo);
    }
}
