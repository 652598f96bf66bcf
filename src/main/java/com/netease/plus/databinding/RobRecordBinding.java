/*
 * Base binding that holds a bindable RobActivityRecord for subclasses; its constructor hands only
 * the component, root and observed-field count to ViewDataBinding.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class RobRecordBinding extends ViewDataBinding {

    // variables
    @Bindable
    protected com.netease.plus.vo.RobActivityRecord mRobRecord;
    protected RobRecordBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView robDateTxt
        , android.widget.TextView robStateTxt
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
