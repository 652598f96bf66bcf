/*
 * Gives callers typed, non-null handles to the two views found by SplashAdBindingImpl. The
 * subclass passes them in once after mapping, and the fields are final, so they never change
 * afterwards.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the start screen binding (activity_splash): the cached ad image and its skip button.
 */
public abstract class SplashAdBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView adImage;
    @NonNull
    public final android.widget.TextView skipButton;

    protected SplashAdBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView adImage
        , android.widget.TextView skipButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.adImage = adImage;
        this.skipButton = skipButton;
    }
}
