/*
 * Abstract base that holds four bindable text lines for subclasses to display. Its constructor
 * receives an icon and several text and layout views, and passes the binding component, root and
 * local field count up to ViewDataBinding.
 */
package com.netease.plus.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class FourLineItemBindingBase extends ViewDataBinding {

    @Bindable
    protected String secondLine;
    @Bindable
    protected String thirdLine;
    @Bindable
    protected String fourthLine;
    @Bindable
    protected String firstLine;

    protected FourLineItemBindingBase(Object bindingComponent, View root, int localFieldCount
        , ImageView icon
        , TextView firstText
        , LinearLayout firstLayout
        , LinearLayout secondLayout
        , LinearLayout thirdLayout
        , TextView secondText
        , LinearLayout fourthLayout
        ) {
        super(bindingComponent, root, localFieldCount);
    }

}
