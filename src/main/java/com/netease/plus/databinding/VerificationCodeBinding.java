/*
 * Abstract binding that keeps the included action bar binding, a code EditText and two TextViews.
 * It declares bindable title, showBack, listener and buttonLabel fields, and a subclass implements
 * their abstract setters.
 */
package com.netease.plus.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.activity.callback.Callback2;

public abstract class VerificationCodeBinding extends ViewDataBinding {
    @NonNull
    public final ActionBarBinding actionBar;
    @NonNull
    public final TextView verificationButton;
    @NonNull
    public final EditText codeEditText;
    @NonNull
    public final TextView getCodeButton;
    @Bindable
    protected String title;
    @Bindable
    protected boolean showBack;
    /**
     * VerificationCodeBindingImpl passes this value to the action bar's setActionBarModel.
     */
    @Bindable
    protected Callback2 listener;
    @Bindable
    protected String buttonLabel;

    /**
     * setContainedBinding registers the action bar as a child of this binding, so the action bar's
     * rebind requests are routed through this one.
     */
    protected VerificationCodeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ActionBarBinding actionBar
        , TextView verificationButton
        , EditText codeEditText
        , TextView getCodeButton
    ) {
        super(_bindingComponent, _root, _localFieldCount
        );
        this.actionBar = actionBar;
        setContainedBinding(this.actionBar);
        this.verificationButton = verificationButton;
        this.codeEditText = codeEditText;
        this.getCodeButton = getCodeButton;
    }

    public abstract void setShowBack(boolean showBack);
    public abstract void setListener(@Nullable Callback2 listener);
    public abstract void setButtonLabel(@Nullable String buttonLabel);
    public abstract void setTitle(@Nullable String title);
}
