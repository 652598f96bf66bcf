/*
 * Abstract base that holds a bindable RobbedHistory for subclasses to display. Its constructor
 * passes the binding component, root and local field count up to ViewDataBinding.
 */
package com.netease.plus.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.vo.RobbedHistory;

public abstract class RobbedHistoryBindingBase extends ViewDataBinding {

    @Bindable
    protected RobbedHistory robbedHistory;

    protected RobbedHistoryBindingBase(Object bindingComponent, View root, int localFieldCount
        , ImageView icon
        , TextView pointsValueText
        ) {
        super(bindingComponent, root, localFieldCount);
    }

}
