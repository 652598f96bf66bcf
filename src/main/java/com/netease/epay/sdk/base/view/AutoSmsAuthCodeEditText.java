/*
 * EditText that falls back to the platform editTextStyle and shows a small-text hint asking for
 * the SMS verification code.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 用于识别短信验证码EditText
 *
 */

public class AutoSmsAuthCodeEditText extends EditText {

    public AutoSmsAuthCodeEditText(Context context) {
        this(context, null);
    }

    public AutoSmsAuthCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AutoSmsAuthCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Html.fromHtml turns the <small> markup into a span, so the hint draws smaller than the
        // typed text.
        setHint(Html.fromHtml("<small>请输入短信验证码<small>"));
    }


}
