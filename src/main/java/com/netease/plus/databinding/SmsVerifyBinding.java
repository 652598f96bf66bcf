/*
 * Base binding for an SMS verification layout. It exposes the code input, the SMS button and two
 * verify-code text views, and holds two bindable strings: the phone number and the verify code.
 * SmsVerifyBindingImpl implements the two setters to store the value and schedule a rebind, which
 * refreshes the prompt and the code views.
 */
package com.netease.plus.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class SmsVerifyBinding extends ViewDataBinding {

    // views
    @NonNull
    public final android.widget.EditText codeInput;
    @NonNull
    public final TextView smsButton;
    @NonNull
    public final TextView verifyCodeHint;
    @NonNull
    public final TextView verifyCodeText;
    // variables
    @Bindable
    protected java.lang.String mPhoneNumber;
    @Bindable
    protected java.lang.String mVerifyCode;
    /**
     * The subclass casts the parameters from different mapped slots, so the parameter order here
     * is not the slot order.
     */
    protected SmsVerifyBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.EditText codeInput
        , TextView smsButton
        , TextView verifyCodeHint
        , TextView verifyCodeText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.codeInput = codeInput;
        this.smsButton = smsButton;
        this.verifyCodeHint = verifyCodeHint;
        this.verifyCodeText = verifyCodeText;
    }
    /**
     * Null is accepted, and the subclass joins it into the prompt text as it is.
     */
    public abstract void setPhoneNumber(@androidx.annotation.Nullable java.lang.String PhoneNumber);
    public abstract void setVerifyCode(@androidx.annotation.Nullable java.lang.String VerifyCode);
}
