/*
 * Shows one RedeemCode record in three TextViews. setRedeemCode stores the record in the
 * superclass field redeemCode, sets dirty bit 0x1 and requests a rebind. executeBindings then
 * reads code, time and title from the record and writes them to the matching views. The WebView in
 * slot 4 is only found by id and passed up to RedeemCodeWebBinding; no expression binds to it.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.R;

public class RedeemCodeBindingImpl extends RedeemCodeWebBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only the WebView is found by id; the text views in slots 1 to 3 are located by their
        // binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.redeem_webview, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.TextView titleText;
    @NonNull
    private final android.widget.TextView codeText;
    @NonNull
    private final android.widget.TextView timeText;

    public RedeemCodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private RedeemCodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are zero observed fields, so changes inside a RedeemCode object do not cause a
        // rebind; only a new call to setRedeemCode does.
        super(bindingComponent, root, 0
            , (android.webkit.WebView) bindings[4]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (android.widget.TextView) bindings[1];
        this.titleText.setTag(null);
        this.codeText = (android.widget.TextView) bindings[2];
        this.codeText.setTag(null);
        this.timeText = (android.widget.TextView) bindings[3];
        this.timeText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit; the 0x3 mask below treats it and the record bit the
                // same way.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 26 is the one variable id this binding accepts, and setRedeemCode passes the same id
        // to notifyPropertyChanged.
        if (26 == variableId) {
            setRedeemCode((com.netease.plus.vo.RedeemCode) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setRedeemCode(@Nullable com.netease.plus.vo.RedeemCode RedeemCode) {
        this.redeemCode = RedeemCode;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The record is read once, after the flags are taken, and all three strings come from that
        // one reference.
        com.netease.plus.vo.RedeemCode redeemCode = this.redeemCode;
        java.lang.String redeemCodeCode = null;
        java.lang.String redeemCodeTime = null;
        java.lang.String redeemCodeTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null record leaves all three strings null, so the three views receive null
                // text instead of keeping earlier values.
                if (redeemCode != null) {
                    // read redeemCode.code
                    redeemCodeCode = redeemCode.code;
                    // read redeemCode.time
                    redeemCodeTime = redeemCode.time;
                    // read redeemCode.title
                    redeemCodeTitle = redeemCode.title;
                }
        }
        // After setRedeemCode the snapshot is 0x1, and after invalidateAll it is 0x2. Both hit
        // mask 0x3, so all three texts are always rewritten together.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, redeemCodeTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.codeText, redeemCodeCode);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, redeemCodeTime);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): redeemCode
        flag 1 (0x2L): null
    flag mapping end*/
}
