/*
 * Binds a two-button dialog. Four string setters fill a title, a subtitle and two inherited text
 * views, and setPairItem supplies the TipsListener that clicks call. Each setter sets its own
 * dirty bit, and executeBindings refreshes only the views whose bit, or the full-rebind bit 0x20,
 * is set. Clicks reach onItemClick with position 1 or 2, which reads pairItem at click time and
 * calls onConfirm or onCancel. Each setter writes an inherited field other than the one with the
 * same name, so trace the setter-to-view mapping through executeBindings.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.netease.plus.R;
import com.netease.plus.listener.IndexedClickListener;

public class UpdateDialogBinding extends TwoLineTextBinding implements IndexedClickListener.ItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    /**
     * Bit 0x1 is setThirdLine, 0x2 setFirstLine, 0x4 setSecondLine, 0x8 setFourthLine, 0x10
     * setPairItem and 0x20 a full rebind.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.TextView subtitleView;
    @NonNull
    private final android.widget.TextView titleView;

    @Nullable
    private final android.view.View.OnClickListener firstClickListener;
    @Nullable
    private final android.view.View.OnClickListener secondClickListener;


    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The only id-only view. It sits at index 5, after the root at 0, the title views at 1 and
        // 2, and the two views passed to the superclass at 3 and 4.
        sViewsWithIds.put(R.id.dialog_update_layout, 5);
    }

    public UpdateDialogBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots, indices 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private UpdateDialogBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.widget.LinearLayout) bindings[5]
                );
        // firstView and secondView are inherited; this clears the tags that mapBindings used to
        // find them.
        this.firstView.setTag(null);
        this.secondView.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitleView = (android.widget.TextView) bindings[1];
        this.subtitleView.setTag(null);
        this.titleView = (android.widget.TextView) bindings[2];
        this.titleView.setTag(null);
        setRootTag(root);
        // Indices 1 and 2 are the positions that onItemClick switches on to tell the two listeners
        // apart.
        firstClickListener = new IndexedClickListener(this, 1);
        secondClickListener = new IndexedClickListener(this, 2);
        // Sets 0x20, which every mask in executeBindings includes, so the first pass attaches both
        // listeners and writes all four texts.
        invalidateAll();
    }

    @Override
    public final void onItemClick(int position, View view) {
        // Any other position does nothing. A null pairItem makes both clicks no-ops.
        switch(position) {
            case 1:
                com.netease.plus.view.TipsDialogFragment.TipsListener pairItem = this.pairItem;
                if (pairItem != null) {
                    pairItem.onConfirm();
                }
                break;
            case 2:
                com.netease.plus.view.TipsDialogFragment.TipsListener pairItemSecondCallbackPairItem = this.pairItem;
                if (pairItemSecondCallbackPairItem != null) {
                    pairItemSecondCallbackPairItem.onCancel();
                }
                break;
        }
    }

    @Override
    public void setFirstLine(@Nullable java.lang.String firstLine) {
        // Stored in thirdLine, which executeBindings shows on firstView.
        this.thirdLine = firstLine;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setSecondLine(@Nullable java.lang.String secondLine) {
        // Stored in fourthLine, which executeBindings shows on secondView.
        this.fourthLine = secondLine;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setThirdLine(@Nullable java.lang.String thirdLine) {
        // Stored in secondLine, which executeBindings shows on titleView.
        this.secondLine = thirdLine;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each local is named after the setter that filled its field. For example, local firstLine
        // holds this.thirdLine, which setFirstLine wrote.
        java.lang.String secondLine = this.secondLine;
        java.lang.String firstLine = this.thirdLine;
        java.lang.String thirdLine = this.fourthLine;
        java.lang.String fourthLine = this.firstLine;

        // Only a full rebind attaches the listeners. A pairItem change needs no re-attach, because
        // onItemClick reads the field when clicked.
        if ((dirtyFlags & 0x20L) != 0) {

            this.firstView.setOnClickListener(firstClickListener);
            this.secondView.setOnClickListener(secondClickListener);
        }
        // Each mask pairs one setter bit with 0x20. Example: after setSecondLine alone the flags
        // are 0x4, so only the 0x24 test passes and only secondView is rewritten.
        if ((dirtyFlags & 0x22L) != 0) {

            TextViewBindingAdapter.setText(this.firstView, firstLine);
        }
        if ((dirtyFlags & 0x24L) != 0) {

            TextViewBindingAdapter.setText(this.secondView, thirdLine);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            TextViewBindingAdapter.setText(this.subtitleView, fourthLine);
        }
        if ((dirtyFlags & 0x21L) != 0) {

            TextViewBindingAdapter.setText(this.titleView, secondLine);
        }
    }

    @Override
    public void setPairItem(@Nullable com.netease.plus.view.TipsDialogFragment.TipsListener pairItem) {
        // Bit 0x10 is in no mask, so this rebind updates no view; the new listener takes effect on
        // the next click.
        this.pairItem = pairItem;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setFourthLine(@Nullable java.lang.String fourthLine) {
        // Stored in firstLine, which executeBindings shows on subtitleView.
        this.firstLine = fourthLine;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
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
                // Overwrites the flags instead of ORing them. Pending setter bits are not needed,
                // because 0x20 is in every mask.
                mDirtyFlags = 0x20L;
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
        // Ids 12, 7, 11, 49 and 14 go to their setters; any other id returns false. A value of the
        // wrong type throws ClassCastException at the cast.
        if (12 == variableId) {
            setThirdLine((java.lang.String) variable);
        }
        else if (7 == variableId) {
            setFirstLine((java.lang.String) variable);
        }
        else if (11 == variableId) {
            setSecondLine((java.lang.String) variable);
        }
        else if (49 == variableId) {
            setFourthLine((java.lang.String) variable);
        }
        else if (14 == variableId) {
            setPairItem((com.netease.plus.view.TipsDialogFragment.TipsListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

}
