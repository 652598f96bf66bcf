/*
 * Binds one message row to an InteractiveMsg, writing userNickName into titleText and
 * replyUserNickName into contentText. setInteractiveMsg stores the value, sets bit 0x1 and
 * requests a rebind. executeBindings copies and clears the bits under the lock, then writes both
 * texts when the message changed or a full refresh is due. The row has no includes and observes no
 * fields, so only the setter and invalidateAll cause work.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.plus.R;

public class InteractiveMsgItemBinding extends ItemInteractiveMsgBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // With no includes, the root takes slot 0, the two bound text views take slots 1 and 2,
        // and id lookups fill slots 3 to 13 of the 14-slot array.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.user_level_img, 3);
        sViewsWithIds.put(R.id.notify_type_text, 4);
        sViewsWithIds.put(R.id.reply_time, 5);
        sViewsWithIds.put(R.id.user_content_layout, 6);
        sViewsWithIds.put(R.id.user_content, 7);
        sViewsWithIds.put(R.id.user_content_pic_rv, 8);
        sViewsWithIds.put(R.id.content, 9);
        sViewsWithIds.put(R.id.content_pic_rv, 10);
        sViewsWithIds.put(R.id.master_layout, 11);
        sViewsWithIds.put(R.id.master_reward, 12);
        sViewsWithIds.put(R.id.master_review, 13);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * Bits: 0x1 message set, 0x2 full refresh. Starting at -1 leaves hasPendingBindings true until
     * the first pass.
     */
    private long mDirtyFlags = -1L;

    public InteractiveMsgItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private InteractiveMsgItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed, so onFieldChange always returns
        // false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.contentText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any pending bits are replaced by 0x2, which the 0x3 mask in executeBindings
                // includes.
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
        // Only id 26 is accepted and anything else returns false; a value that is not an
        // InteractiveMsg throws ClassCastException.
        if (26 == variableId) {
            setInteractiveMsg((com.netease.plus.vo.InteractiveMsg) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setInteractiveMsg(@Nullable com.netease.plus.vo.InteractiveMsg InteractiveMsg) {
        this.message = InteractiveMsg;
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
        com.netease.plus.vo.InteractiveMsg interactiveMsg = this.message;
        java.lang.String interactiveMsgUserNickName = null;
        java.lang.String interactiveMsgReplyUserNickName = null;

        // Example: after setInteractiveMsg(null), dirtyFlags is 0x1 and 0x1 & 0x3 is non-zero.
        // Both strings stay null, and null is written to both text views.
        if ((dirtyFlags & 0x3L) != 0) {

                if (interactiveMsg != null) {
                    // read interactiveMsg.userNickName
                    interactiveMsgUserNickName = interactiveMsg.userNickName;
                    // read interactiveMsg.replyUserNickName
                    interactiveMsgReplyUserNickName = interactiveMsg.replyUserNickName;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, interactiveMsgUserNickName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.contentText, interactiveMsgReplyUserNickName);
        }
    }
}
