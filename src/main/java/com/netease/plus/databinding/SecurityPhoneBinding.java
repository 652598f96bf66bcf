/*
 * Abstract binding that exposes the bindText label and the unbindButton as public fields and holds
 * the bindable phone number, which callers read back through getPhoneNumber. A subclass implements
 * setPhoneNumber and resolves the views.
 */
package com.netease.plus.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class SecurityPhoneBinding extends ViewDataBinding {

@NonNull
public final TextView bindText;
@NonNull
public final TextView unbindButton;
@Bindable
protected String phoneNumber;

protected SecurityPhoneBinding(Object bindingComponent, View root, int localFieldCount
          , TextView bindText
        , TextView unbindButton
        ) {
        super(bindingComponent, root, localFieldCount);
        this.bindText = bindText;
        this.unbindButton = unbindButton;
    }

    /**
     * Returns the stored number as is, which may be null.
     */
    @Nullable
    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public abstract void setPhoneNumber(@Nullable String phoneNumber);

}
