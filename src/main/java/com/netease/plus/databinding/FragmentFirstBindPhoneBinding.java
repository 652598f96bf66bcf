/*
 * Holds the two choice buttons and the bindable phone value. A subclass passes in the views and
 * implements setPhone, which stores into phone and schedules the text update.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the first bind-phone step (fragment_first_bind_phone): the phone shown and the two
 * choices.
 */
public abstract class FragmentFirstBindPhoneBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView bindOtherButton;
    @NonNull
    public final android.widget.TextView bindThisButton;
    /**
     * executeBindings in the subclass reads this field; null is allowed and goes to the text view
     * as is.
     */
    @Bindable
    protected String phone;

    protected FragmentFirstBindPhoneBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView bindOtherButton
        , android.widget.TextView bindThisButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bindOtherButton = bindOtherButton;
        this.bindThisButton = bindThisButton;
    }

    public abstract void setPhone(@Nullable String phone);
}
