/*
 * Abstract binding base for an item layout holding one bindable SystemMsg variable. Its
 * constructor forwards only the component, root and local field count to ViewDataBinding.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class SystemMsgItemBinding extends ViewDataBinding {

    @Bindable
    protected com.netease.plus.vo.SystemMsg mSystemMsg;

    protected SystemMsgItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView faceImage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
