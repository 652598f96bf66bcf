/*
 * Abstract binding for a dialog that collects an amount. It exposes the amount EditText, the
 * confirm TextView and the count TextView. It also declares five bindable int fields and an
 * ItemSelectListener, which subclasses fill and bind to views.
 */
package com.netease.plus.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.view.ItemSelectListener;

public abstract class RobDialogBinding extends ViewDataBinding {
    @NonNull
    public final EditText amountInput;
    @NonNull
    public final TextView confirmButton;
    @NonNull
    public final TextView robCountText;
    @Bindable
    protected int robCount;
    @Bindable
    protected int limitValue;
    @Bindable
    protected int robAmount;
    @Bindable
    protected int robPoints;
    @Bindable
    protected int robLimit;
    /**
     * RobDialogBindingImpl passes robAmount to this listener when the confirm view is clicked, and
     * skips the call if the listener is null.
     */
    @Bindable
    protected ItemSelectListener robSelector;

    /**
     * The subclass passes views that it has already cast from its bindings array.
     */
    protected RobDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView dialogQiyuRobClose
        , TextView dialogRobAdd
        , TextView dialogRobDel
        , EditText amountInput
        , TextView dialogRobFifty
        , TextView dialogRobFive
        , TextView confirmButton
        , TextView dialogRobHundred
        , TextView robCountText
        , TextView dialogRobTwenty
        , LinearLayout qiyuRobDialogSelectLayout
        , LinearLayout qiyuRobLimitLayout
        , LinearLayout qiyuRobNoLimitLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount
        );
        this.amountInput = amountInput;
        this.confirmButton = confirmButton;
        this.robCountText = robCountText;
    }

}
