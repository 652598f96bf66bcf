/*
 * Abstract binding that exposes the privacy dialog's cancel, confirm and text views as public
 * final fields; a subclass resolves the views and passes them to the constructor.
 */
package com.netease.plus.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class PrivacyDialogBinding extends ViewDataBinding {

@NonNull
public final TextView cancelButton;
@NonNull
public final TextView confirmButton;
@NonNull
public final TextView privacyText;

protected PrivacyDialogBinding(Object bindingComponent, View root, int localFieldCount
          , TextView cancelButton
        , TextView confirmButton
        , TextView privacyText
        , LinearLayout updateLayout
        ) {
        // The three TextView arguments share a type, so passing them in the wrong order would
        // still compile.
        super(bindingComponent, root, localFieldCount);
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.privacyText = privacyText;
    }

}
