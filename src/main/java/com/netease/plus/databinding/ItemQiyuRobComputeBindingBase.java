/*
 * Abstract base that holds only the bindable item and declares no view fields, so the subclass
 * keeps all the views and does the binding.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.vo.QiyuRobComputeItem;

public abstract class ItemQiyuRobComputeBindingBase extends ViewDataBinding {

@Bindable
protected QiyuRobComputeItem item;

protected ItemQiyuRobComputeBindingBase(Object bindingComponent, View root, int localFieldCount
        ) {
        super(bindingComponent, root, localFieldCount);

    }

}
