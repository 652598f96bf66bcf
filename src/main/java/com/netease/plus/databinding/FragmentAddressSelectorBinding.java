/*
 * Holds the region picker's views as public final fields set once by the subclass: the list, the
 * province and city tabs, the close button, the indicator, the panel and the tab bar. It also
 * holds three bindable strings. The abstract setters for province, city and district are left to
 * the subclass.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the region picker binding (fragment_address_selector): the panel, the three level tabs
 * with their indicator, and the list.
 */
public abstract class FragmentAddressSelectorBinding extends ViewDataBinding {
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView addressList;
    @NonNull
    public final android.widget.TextView cityTab;
    @NonNull
    public final android.widget.ImageView closeButton;
    @NonNull
    public final android.view.View indicator;
    @NonNull
    public final android.widget.LinearLayout panel;
    @NonNull
    public final android.widget.TextView provinceTab;
    @NonNull
    public final android.widget.RelativeLayout tabBar;
    @Bindable
    protected String province;
    @Bindable
    protected String city;
    @Bindable
    protected String district;

    protected FragmentAddressSelectorBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView addressList
        , android.widget.TextView cityTab
        , android.widget.ImageView closeButton
        , android.view.View indicator
        , android.widget.LinearLayout panel
        , android.widget.TextView provinceTab
        , android.widget.RelativeLayout tabBar
    ) {
        // The view fields are assigned only after ViewDataBinding's constructor returns.
        super(_bindingComponent, _root, _localFieldCount);
        this.addressList = addressList;
        this.cityTab = cityTab;
        this.closeButton = closeButton;
        this.indicator = indicator;
        this.panel = panel;
        this.provinceTab = provinceTab;
        this.tabBar = tabBar;
    }

    public abstract void setProvince(@Nullable String province);

    public abstract void setCity(@Nullable String city);

    public abstract void setDistrict(@Nullable String district);
}
