/*
 * Abstract base for a layout with an included action bar, holding bindable subtitle and
 * clickHandler values whose setters subclasses implement.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.activity.callback.Callback2;

public abstract class FrameContainerBinding extends ViewDataBinding {
    @NonNull
    public final ActionBarBinding actionBarBinding;
    // variables
    @Bindable
    protected String subtitle;
    @Bindable
    protected Callback2 clickHandler;
    protected FrameContainerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ActionBarBinding actionBarBinding
        , android.widget.FrameLayout bodyLayout
    ) {
        // Only the action bar is kept as a field. It is registered as a contained binding, so its
        // rebinds run through this one.
        super(_bindingComponent, _root, _localFieldCount);
        this.actionBarBinding = actionBarBinding;
        setContainedBinding(this.actionBarBinding);
    }
    public abstract void setSubtitle(@Nullable java.lang.String subtitle);
    public abstract void setClickHandler(@Nullable Callback2 clickHandler);

}
