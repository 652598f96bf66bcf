/*
 * Keeps the login button, the guest button and the agreement text as public final fields, so
 * callers reach them without a lookup. The subclass finds the views and passes them in, and no
 * variable is bindable.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the login screen binding (activity_uni_login): the login and guest buttons and the
 * user agreement link.
 */
public abstract class ActivityUniLoginBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.Button loginButton;
    @NonNull
    public final android.widget.Button touristButton;
    @NonNull
    public final android.widget.TextView userAgreement;

    protected ActivityUniLoginBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button loginButton
        , android.widget.Button touristButton
        , android.widget.TextView userAgreement
    ) {
        // _localFieldCount is the number of observable fields that ViewDataBinding tracks for this
        // layout.
        super(_bindingComponent, _root, _localFieldCount);
        this.loginButton = loginButton;
        this.touristButton = touristButton;
        this.userAgreement = userAgreement;
    }
}
