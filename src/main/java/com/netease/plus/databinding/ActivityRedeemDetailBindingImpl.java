/*
 * Binds the redeem detail layout to seven variables held in the base class. Each setter stores its
 * value, ORs one bit into mDirtyFlags, notifies listeners and requests a rebind. executeBindings
 * later takes and clears the flags under the lock and writes only the changed values into the text
 * views or into the included action bar binding, then runs that binding's own pending work.
 * invalidateAll sets a bit that every mask in executeBindings includes, so the first pass after
 * construction writes everything.
 */
package com.netease.plus.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.netease.plus.R;
import com.netease.plus.activity.callback.Callback2;
import com.netease.plus.vo.RedeemDetail;

public class ActivityRedeemDetailBindingImpl extends ActivityRedeemDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Thirteen slots match the mapBindings count; the base_action_bar include under root slot
        // 0 is placed in slot 7.
        includedLayouts = new ViewDataBinding.IncludedLayouts(13);
        includedLayouts.setIncludes(0, new String[] {"base_action_bar"}
                , new int[] {7}, new int[] {R.layout.base_action_bar});
        // Views found only by id fill slots 8 to 12, so the private constructor can cast them by
        // index.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.redeem_detail_layout, 8);
        viewIdMap.put(R.id.redeem_detail_pic, 9);
        viewIdMap.put(R.id.redeem_detail_arrow, 10);
        viewIdMap.put(R.id.redeem_detail_exchange_layout, 11);
        viewIdMap.put(R.id.redeem_detail_webview, 12);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView redeemTitleText;
    @NonNull
    private final TextView orderIdText;
    @NonNull
    private final TextView priceText;
    @NonNull
    private final TextView exchangeTimeText;
    @NonNull
    private final TextView redeemRulesText;
    /**
     * Bits: 0x1 action bar change, 0x2 code, 0x4 hint, 0x8 bar visibility, 0x10 detail, 0x20 bar
     * title, 0x40 title, 0x80 exchange info, 0x100 full refresh; -1 marks all dirty until
     * invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public ActivityRedeemDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 13-slot array: slots 0 to 6 are tagged views, 7 is the include, 8 to
        // 12 come from viewIdMap.
        this(bindingComponent, root, ViewDataBinding
                .mapBindings(bindingComponent, root, 13, includedLayouts, viewIdMap));
    }
    private ActivityRedeemDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observed slot 0 for the action bar, the only slot
        // onFieldChange accepts.
        super(bindingComponent, root, 1
                , (com.netease.plus.databinding.ActionBarBinding) bindings[7]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.LinearLayout) bindings[11]
                , (android.widget.LinearLayout) bindings[8]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.TextView) bindings[2]
                , (android.webkit.WebView) bindings[12]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The tags only served mapBindings in locating these views, so they are cleared once the
        // views are captured.
        this.rootLayout.setTag(null);
        this.redeemTitleText = (android.widget.TextView) bindings[1];
        this.redeemTitleText.setTag(null);
        this.orderIdText = (android.widget.TextView) bindings[3];
        this.orderIdText.setTag(null);
        this.priceText = (android.widget.TextView) bindings[4];
        this.priceText.setTag(null);
        this.exchangeTimeText = (android.widget.TextView) bindings[5];
        this.exchangeTimeText.setTag(null);
        this.redeemRulesText = (android.widget.TextView) bindings[6];
        this.redeemRulesText.setTag(null);
        this.hintText.setTag(null);
        setRootTag(root);
        // Schedules the first pass with every bound view marked for update.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock pairs with the take-and-clear in executeBindings, so a flag set at the same
        // moment is either taken now or kept for the next pass.
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        // The included action bar is marked dirty as well, so it redraws all its values on the
        // next pass.
        actionBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include counts as pending here, because executeBindings runs it
        // through executeBindingsOn.
        if (actionBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (37 == variableId) {
            setRedeemCode((String) variable);
        }
        else if (38 == variableId) {
            setRedeemHint((String) variable);
        }
        else if (3 == variableId) {
            setBarVisible((boolean) variable);
        }
        else if (36 == variableId) {
            setRedeemDetail((com.netease.plus.vo.RedeemDetail) variable);
        }
        else if (49 == variableId) {
            setBarTitle((String) variable);
        }
        else if (39 == variableId) {
            setRedeemTitle((String) variable);
        }
        else if (4 == variableId) {
            setExchangeInfo((com.netease.plus.activity.callback.Callback2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter follows one order: store the field, set its bit, notify, request a rebind;
     * setting the field before the bit keeps a pass from seeing the bit without the new value.
     */
    public void setBarTitle(@Nullable String barTitle) {
        this.barTitle = barTitle;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }
    public void setExchangeInfo(@Nullable Callback2 exchangeInfo) {
        this.exchangeInfo = exchangeInfo;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setRedeemCode(@Nullable String redeemCode) {
        this.redeemCode = redeemCode;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }
    public void setRedeemTitle(@Nullable String redeemTitle) {
        this.redeemTitle = redeemTitle;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }
    public void setRedeemHint(@Nullable String redeemHint) {
        this.redeemHint = redeemHint;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }
    public void setBarVisible(boolean barVisible) {
        this.barVisible = barVisible;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setRedeemDetail(@Nullable RedeemDetail redeemDetail) {
        this.redeemDetail = redeemDetail;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        actionBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0, the action bar, is the only observed field; any other slot is ignored.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeActionBar((ActionBarBinding) object, fieldId);
    }

    // Marks the included action bar dirty when it reports a change to all its fields
    private boolean onChangeActionBar(ActionBarBinding actionBarBinding, int fieldId) {
        // A true return reports that the change was handled and a rebind should follow.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags and fields are copied to locals first, so a setter called during this pass leaves
        // new bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String redeemCode = this.redeemCode;
        java.lang.String redeemHint = this.redeemHint;
        boolean barVisible = this.barVisible;
        com.netease.plus.vo.RedeemDetail redeemDetail = this.redeemDetail;
        java.lang.String barTitle = this.barTitle;
        java.lang.String redeemTitle = this.redeemTitle;
        com.netease.plus.activity.callback.Callback2 exchangeInfo = this.exchangeInfo;
        java.lang.String redeemDetailPrice = null;
        long redeemDetailPriceInt = 0;
        java.lang.String redeemDetailOrderId = null;
        long redeemDetailOrderIdInt = 0;
        java.lang.String redeemDetailExchangeTime = null;

        // Runs for a new detail or a full refresh. With a null detail, price and order id stay 0
        // and show as "0", and exchange time stays null.
        if ((dirtyFlags & 0x110L) != 0) {


                if (redeemDetail != null) {
                    // read redeemDetail.price
                    redeemDetailPriceInt = redeemDetail.price;
                    // read redeemDetail.orderId
                    redeemDetailOrderIdInt = redeemDetail.orderId;
                    // read redeemDetail.exchangeTime
                    redeemDetailExchangeTime = redeemDetail.exchangeTime;
                }


                // read String.valueOf(redeemDetail.price)
                redeemDetailPrice = java.lang.String.valueOf(redeemDetailPriceInt);
                // read String.valueOf(redeemDetail.orderId)
                redeemDetailOrderId = java.lang.String.valueOf(redeemDetailOrderIdInt);
        }
        // Example: setBarVisible(false) sets 0x8; 0x8 & 0x108 is nonzero while 0x8 & 0x110 is
        // zero, so only the action bar's visibility changes.
        if ((dirtyFlags & 0x108L) != 0) {

            this.actionBar.setVisible(barVisible);
        }
        // The Callback2 reaches the included bar as its action bar model.
        if ((dirtyFlags & 0x180L) != 0) {

            this.actionBar.setActionBarModel(exchangeInfo);
        }
        if ((dirtyFlags & 0x120L) != 0) {

            this.actionBar.setTitle(barTitle);
        }
        // Example: setRedeemTitle sets 0x40, which matches only the mask 0x140, so only the title
        // text is rewritten.
        if ((dirtyFlags & 0x140L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.redeemTitleText, redeemTitle);
        }
        if ((dirtyFlags & 0x110L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.orderIdText, redeemDetailOrderId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceText, redeemDetailPrice);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.exchangeTimeText, redeemDetailExchangeTime);
        }
        // The redeem code is shown in the rules text view.
        if ((dirtyFlags & 0x102L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.redeemRulesText, redeemCode);
        }
        if ((dirtyFlags & 0x104L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.hintText, redeemHint);
        }
        // Runs after the action bar's variables are set, so the values passed above take effect in
        // this same pass.
        executeBindingsOn(actionBar);
    }
}
