/*
 * Holds an included action bar binding, a few views and six bindable variables for the confirm
 * address screen. The subclass implements the setters, which store into the protected fields for
 * its bindings to read. The constructor registers the action bar as a contained binding, so its
 * rebinds run through this binding.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base of ConfirmAddressBindingImpl (activity_confirm_address): the included action bar, the views
 * with ids, and the prize, address and action bar variables.
 */
public abstract class PrizeBinding extends ViewDataBinding {

    /**
     * A binding, not a view: the included layout keeps its own variables and binding pass.
     */
    @NonNull
    public final ActionBarBinding actionBar;
    @NonNull
    public final android.widget.LinearLayout comfirmAddressRobNumberLayout;
    @NonNull
    public final android.widget.LinearLayout comfirmAddressRobPtLayout;
    @NonNull
    public final android.widget.Button confirmAddressBtn;
    @NonNull
    public final android.widget.LinearLayout confirmAddressLayout;
    @NonNull
    public final android.widget.ImageView prizeDetailPic;

    @Bindable
    protected String subtitle;
    @Bindable
    protected com.netease.plus.vo.PrizeInfo prizeInfo;
    /**
     * A primitive, so it starts as false rather than null; it is set through setShowFlag.
     */
    @Bindable
    protected boolean showDetail;
    @Bindable
    protected String title;
    @Bindable
    protected com.netease.plus.vo.Address address;
    /**
     * Typed as the Callback2 interface, so any implementation of it can be bound.
     */
    @Bindable
    protected com.netease.plus.activity.callback.Callback2 viewModel;

    protected PrizeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ActionBarBinding actionBar
        , android.widget.LinearLayout comfirmAddressRobNumberLayout
        , android.widget.LinearLayout comfirmAddressRobPtLayout
        , android.widget.Button confirmAddressBtn
        , android.widget.LinearLayout confirmAddressLayout
        , android.widget.ImageView prizeDetailPic
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionBar = actionBar;
        this.comfirmAddressRobNumberLayout = comfirmAddressRobNumberLayout;
        this.comfirmAddressRobPtLayout = comfirmAddressRobPtLayout;
        this.confirmAddressBtn = confirmAddressBtn;
        this.confirmAddressLayout = confirmAddressLayout;
        this.prizeDetailPic = prizeDetailPic;
        // Runs after actionBar is assigned, so the registration gets the included binding and not
        // null.
        setContainedBinding(this.actionBar);
    }

    /**
     * Every setter here accepts null except setShowFlag, which takes a primitive boolean.
     */
    public abstract void setTitle(@Nullable String Title);

    public abstract void setPrizeInfo(@Nullable com.netease.plus.vo.PrizeInfo PrizeInfo);

    public abstract void setShowFlag(boolean ShowFlag);

    public abstract void setSubtitle(@Nullable String Subtitle);

    public abstract void setAddress(@Nullable com.netease.plus.vo.Address Address);

    public abstract void setViewModel(@Nullable com.netease.plus.activity.callback.Callback2 ViewModel);
}
