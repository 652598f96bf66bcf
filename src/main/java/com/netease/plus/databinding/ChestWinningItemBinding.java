/*
 * Abstract binding base for an item layout that holds a single bindable ChestWinning variable. Its
 * constructor forwards only the component, root and local field count to ViewDataBinding.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ChestWinningItemBinding extends ViewDataBinding {

    @Bindable
    protected com.netease.plus.vo.ChestWinning mChestWinning;

    protected ChestWinningItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView chestWinningIcon
        , android.widget.TextView chestWinningName
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
