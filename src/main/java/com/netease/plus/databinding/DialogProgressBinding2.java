/*
 * Keeps the loading dialog's progress ImageView as a public final field, supplied by the subclass,
 * so callers reach it without a lookup; no variable is bindable.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the loading dialog binding (dialog_progressbar): the animated progress image.
 */
public abstract class DialogProgressBinding2 extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView progressImage;

    protected DialogProgressBinding2(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView progressImage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressImage = progressImage;
    }
}
