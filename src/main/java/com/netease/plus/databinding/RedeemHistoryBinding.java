/*
 * Shows one redeem-history record. setRedeemHistory or setVariable stores a RedeemHistory in
 * history, sets a dirty bit and requests a rebind. executeBindings then copies the record's goods
 * title, expire date, exchange code and exchange date into four TextViews. The four id-only views
 * are handed to RedeemHistoryItemBinding and are not written here. The dirty flags are read and
 * written under this object's lock.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.netease.plus.R;

public class RedeemHistoryBinding extends RedeemHistoryItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    /**
     * Bit 0x1 marks a new record and 0x2 a full rebind; either one refreshes all four texts.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final android.widget.LinearLayout itemLayout;
    @NonNull
    private final android.widget.TextView goodsTitleText;
    @NonNull
    private final android.widget.TextView expireDateText;
    @NonNull
    private final android.widget.TextView exchangeCodeText;
    @NonNull
    private final android.widget.TextView exchangeDateText;

    static {
        // Indices 0 to 4 come from binding tags: the root and the four bound TextViews. These four
        // id-only views take indices 5 to 8.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.benefits_redeem_history_pic, 5);
        sViewsWithIds.put(R.id.redeem_expire_date, 6);
        sViewsWithIds.put(R.id.redeem_exchange_code, 7);
        sViewsWithIds.put(R.id.redeem_exchange_date, 8);
    }

    public RedeemHistoryBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root, the four bound texts and the four id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private RedeemHistoryBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // These are passed in the superclass's parameter order, which is 5, 7, 8, 6 rather than
        // index order. Each cast must match the inflated view type, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[5]
                , (android.widget.LinearLayout) bindings[7]
                , (android.widget.LinearLayout) bindings[8]
                , (android.widget.LinearLayout) bindings[6]
                );
        // Index 0 is the root; the tagged TextViews follow at indices 1 to 4.
        this.itemLayout = (android.widget.LinearLayout) bindings[0];
        this.itemLayout.setTag(null);
        this.goodsTitleText = (android.widget.TextView) bindings[1];
        this.goodsTitleText.setTag(null);
        this.expireDateText = (android.widget.TextView) bindings[2];
        this.expireDateText.setTag(null);
        this.exchangeCodeText = (android.widget.TextView) bindings[3];
        this.exchangeCodeText.setTag(null);
        this.exchangeDateText = (android.widget.TextView) bindings[4];
        this.exchangeDateText.setTag(null);
        setRootTag(root);
        // Sets 0x2 so the first pass writes the texts even if no record is ever set, which leaves
        // them empty.
        invalidateAll();
    }

    public void setRedeemHistory(@Nullable com.netease.plus.vo.RedeemHistory redeemHistory) {
        this.history = redeemHistory;
        synchronized(this) {
            // Taken under the lock shared with executeBindings, which reads and clears these bits
            // in one step.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once after the snapshot; a record set after this point is handled by the next pass
        // that its setter requests.
        com.netease.plus.vo.RedeemHistory redeemHistory = this.history;

        java.lang.String redeemHistoryExpireDate = null;
        java.lang.String redeemHistoryExchangeCode = null;
        java.lang.String redeemHistoryExchangeDate = null;
        java.lang.String redeemHistoryTitle = null;

        // With a null record all four strings stay null. Example: after setRedeemHistory(null),
        // bit 0x1 passes the 0x3 mask and each view is given null, so it shows nothing.
        if ((dirtyFlags & 0x3L) != 0) {



                if (redeemHistory != null) {
                    // read redeemHistory.expireDate
                    redeemHistoryExpireDate = redeemHistory.expireDate;
                    // read redeemHistory.exchangeCode
                    redeemHistoryExchangeCode = redeemHistory.exchangeCode;
                    // read redeemHistory.exchangeDate
                    redeemHistoryExchangeDate = redeemHistory.exchangeDate;
                    // read redeemHistory.goodsTitle
                    redeemHistoryTitle = redeemHistory.goodsTitle;
                }
        }
        // Uses the same mask, so text is written only in a pass that also read the fields.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.expireDateText, redeemHistoryExpireDate);
            TextViewBindingAdapter.setText(this.exchangeCodeText, redeemHistoryExchangeCode);
            TextViewBindingAdapter.setText(this.exchangeDateText, redeemHistoryExchangeDate);
            TextViewBindingAdapter.setText(this.goodsTitleText, redeemHistoryTitle);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flags with 0x2 alone. A pending 0x1 is not needed, because the
                // 0x3 mask covers both bits.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 26 sets the record; any other id returns false.
        if (26 == variableId) {
            setRedeemHistory((com.netease.plus.vo.RedeemHistory) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

}
