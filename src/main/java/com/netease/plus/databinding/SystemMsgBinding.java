/*
 * Shows a system message's title and published time. setSystemMsg or setVariable stores a
 * SystemMsg in msg, sets a dirty bit and requests a rebind, and executeBindings copies the two
 * strings into their TextViews. The WebView, found by id, is passed to SystemMsgDetailBinding and
 * is not bound here.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.netease.plus.R;

public class SystemMsgBinding extends SystemMsgDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    /**
     * Bit 0x1 marks a new message and 0x2 a full rebind from invalidateAll.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.TextView titleText;
    @NonNull
    private final android.widget.TextView publishedTimeText;

    static {
        // Only the WebView lacks a binding tag. It is found by id and placed at index 3, after the
        // root and the two bound TextViews.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.system_msg_webview, 3);
    }

    public SystemMsgBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0, the title at 1, the published time at 2 and the WebView at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SystemMsgBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.webkit.WebView) bindings[3]
                );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (android.widget.TextView) bindings[1];
        this.titleText.setTag(null);
        this.publishedTimeText = (android.widget.TextView) bindings[2];
        this.publishedTimeText.setTag(null);
        setRootTag(root);
        // Sets 0x2 so the first pass runs, leaving both texts empty until a message arrives.
        invalidateAll();
    }

    public void setSystemMsg(@Nullable com.netease.plus.vo.SystemMsg systemMsg) {
        this.msg = systemMsg;
        synchronized(this) {
            // Set under the same lock that executeBindings uses to snapshot and clear the flags.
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
        // Read after the snapshot, so a message set later is handled by the pass that its setter
        // requests.
        com.netease.plus.vo.SystemMsg systemMsg = this.msg;

        java.lang.String systemMsgTitle = null;
        java.lang.String systemMsgPublishedTime = null;

        // A null message leaves both strings null, so both views are emptied.
        if ((dirtyFlags & 0x3L) != 0) {



                if (systemMsg != null) {
                    // read systemMsg.title
                    systemMsgTitle = systemMsg.title;
                    // read systemMsg.publishedTime
                    systemMsgPublishedTime = systemMsg.publishedTime;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Either bit is enough: a new message and a full rebind write the same two texts.
            TextViewBindingAdapter.setText(this.titleText, systemMsgTitle);
            TextViewBindingAdapter.setText(this.publishedTimeText, systemMsgPublishedTime);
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
        // Only id 26 is handled; any other id returns false.
        if (26 == variableId) {
            setSystemMsg((com.netease.plus.vo.SystemMsg) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

}
