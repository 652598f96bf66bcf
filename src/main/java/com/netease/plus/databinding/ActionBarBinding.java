/*
 * Declares the abstract binding for an action-bar layout. It holds seven view references supplied
 * by a subclass and three bindable variables: a title string, a visibility flag and a Callback2
 * model. The setters are left abstract; ActionBarBindingImpl implements them by storing the value,
 * marking it dirty and scheduling a rebind.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ActionBarBinding extends ViewDataBinding {

    /**
     * Bindable variables that the subclass reads during a rebind; they are written only through
     * the abstract setters below.
     */
    @Bindable
    protected java.lang.String mTitle;
    @Bindable
    protected boolean mVisible;
    @Bindable
    protected com.netease.plus.activity.callback.Callback2 mActionBarModel;
    // views
    @NonNull
    public final android.widget.ImageView actionBarClose;
    @NonNull
    public final android.widget.ImageView back;
    @NonNull
    public final android.widget.ImageView actionBarRightIcon;
    @NonNull
    public final android.widget.ImageView actionBarRightIconTips;
    @NonNull
    public final android.widget.TextView actionBarSubmit;
    @NonNull
    public final android.widget.TextView mainTitle;
    @NonNull
    public final android.widget.RelativeLayout rootLayout;

    /**
     * Receives views the subclass has already located in its bindings array; _localFieldCount is
     * forwarded unchanged to ViewDataBinding.
     */
    protected ActionBarBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView actionBarClose
        , android.widget.ImageView back
        , android.widget.ImageView actionBarRightIcon
        , android.widget.ImageView actionBarRightIconTips
        , android.widget.TextView actionBarSubmit
        , android.widget.TextView mainTitle
        , android.widget.RelativeLayout rootLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionBarClose = actionBarClose;
        this.back = back;
        this.actionBarRightIcon = actionBarRightIcon;
        this.actionBarRightIconTips = actionBarRightIconTips;
        this.actionBarSubmit = actionBarSubmit;
        this.mainTitle = mainTitle;
        this.rootLayout = rootLayout;
    }
    /**
     * Each implementation is expected to store the value and request a rebind rather than touch
     * the views directly.
     */
    public abstract void setActionBarModel(@Nullable com.netease.plus.activity.callback.Callback2 ActionBarModel);
    public abstract void setVisible(boolean Visible);
    public abstract void setTitle(@Nullable java.lang.String Title);
}
