/*
 * Binds five integers to TextViews of an amount dialog and routes the confirm click to an
 * ItemSelectListener. Each setter stores its value in the inherited field, sets one dirty bit and
 * requests a rebind. executeBindings converts the marked numbers with String.valueOf and writes
 * them to their views. The confirm listener is an IndexedClickListener, created once in the
 * constructor with this as its ItemClickCallback and index 1. onItemClick reads robAmount and
 * robSelector at click time rather than at bind time.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.R;

public class RobDialogBindingImpl extends RobDialogBinding implements com.netease.plus.listener.IndexedClickListener.ItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no includes. Ten views found by id take slots 7 to 16 of the 17 slots, and
        // slots 0 to 6 hold the root and the views tagged for binding.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.dialog_qiyu_rob_close, 7);
        sViewsWithIds.put(R.id.dialog_rob_del, 8);
        sViewsWithIds.put(R.id.dialog_rob_add, 9);
        sViewsWithIds.put(R.id.qiyu_rob_dialog_select_layout, 10);
        sViewsWithIds.put(R.id.dialog_rob_five, 11);
        sViewsWithIds.put(R.id.dialog_rob_twenty, 12);
        sViewsWithIds.put(R.id.dialog_rob_fifty, 13);
        sViewsWithIds.put(R.id.dialog_rob_hundred, 14);
        sViewsWithIds.put(R.id.qiyu_rob_no_limit_layout, 15);
        sViewsWithIds.put(R.id.qiyu_rob_limit_layout, 16);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * These three TextViews come from slots 2, 4 and 5 and show limitValue, robPoints and
     * robLimit.
     */
    @NonNull
    private final android.widget.TextView limitValueView;
    @NonNull
    private final android.widget.TextView robPointsView;
    @NonNull
    private final android.widget.TextView robLimitView;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mConfirmCallback;

    public RobDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    /**
     * Slot 1 becomes amountInput, slot 6 becomes confirmButton and slot 3 becomes robCountText.
     * The other slots passed up are views found by id.
     */
    private RobDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.EditText) bindings[1]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[15]
            );
        this.amountInput.setTag(null);
        this.confirmButton.setTag(null);
        this.robCountText.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.limitValueView = (android.widget.TextView) bindings[2];
        this.limitValueView.setTag(null);
        this.robPointsView = (android.widget.TextView) bindings[4];
        this.robPointsView.setTag(null);
        this.robLimitView = (android.widget.TextView) bindings[5];
        this.robLimitView.setTag(null);
        setRootTag(root);
        // listeners
        mConfirmCallback = new com.netease.plus.listener.IndexedClickListener(this, 1);
        // Runs after mConfirmCallback is created, so the first pass, which sees bit 0x40, attaches
        // a non-null listener.
        invalidateAll();
    }

    /**
     * Bit 0x40 is in every mask, so the next pass rewrites all five texts and reattaches the
     * confirm listener.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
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

    /**
     * Maps ids to setters and returns false for unknown ids. Every branch except 42 unboxes to
     * int, so those branches need a non-null Integer.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (16 == variableId) {
            setRobAmount((int) variable);
        }
        else if (42 == variableId) {
            setRobSelector((com.netease.plus.view.ItemSelectListener) variable);
        }
        else if (27 == variableId) {
            setLimitValue((int) variable);
        }
        else if (31 == variableId) {
            setRobCount((int) variable);
        }
        else if (23 == variableId) {
            setRobPoints((int) variable);
        }
        else if (22 == variableId) {
            setRobLimit((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1 writes the amount to amountInput as text (for example, 20 becomes "20"), and this
     * field is also the value that onItemClick reports.
     */
    public void setRobAmount(int RobAmount) {
        this.robAmount = RobAmount;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    /**
     * No branch of executeBindings tests bit 0x2, because the selector is read when the confirm
     * view is clicked.
     */
    public void setRobSelector(@Nullable com.netease.plus.view.ItemSelectListener RobSelector) {
        this.robSelector = RobSelector;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }
    public void setLimitValue(int LimitValue) {
        this.limitValue = LimitValue;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    public void setRobCount(int RobCount) {
        this.robCount = RobCount;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    public void setRobPoints(int RobPoints) {
        this.robPoints = RobPoints;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    public void setRobLimit(int RobLimit) {
        this.robLimit = RobLimit;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    /**
     * There are no observable fields, so field changes never trigger a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Takes and clears the bits under the lock, then converts only the numbers that changed. For
     * example, after setRobCount(3) the flags are 0x8, so only the 0x48 branches run and
     * robCountText shows "3".
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // robAmount
        int robAmount = this.robAmount;
        // limitValue
        int limitValue = this.limitValue;
        // robCount
        int robCount = this.robCount;
        // robPoints
        int robPoints = this.robPoints;
        // robLimit
        int robLimit = this.robLimit;
        // robAmount
        java.lang.String robAmountJavaLangString = null;
        // limitValue
        java.lang.String limitValueJavaLangString = null;
        // robCount
        java.lang.String robCountJavaLangString = null;
        // robPoints
        java.lang.String robPointsJavaLangString = null;
        // robLimit
        java.lang.String robLimitJavaLangString = null;

        if ((dirtyFlags & 0x41L) != 0) {

            robAmountJavaLangString = java.lang.String.valueOf(robAmount);
        }
        if ((dirtyFlags & 0x44L) != 0) {

            limitValueJavaLangString = java.lang.String.valueOf(limitValue);
        }
        if ((dirtyFlags & 0x48L) != 0) {

            robCountJavaLangString = java.lang.String.valueOf(robCount);
        }
        if ((dirtyFlags & 0x50L) != 0) {

            robPointsJavaLangString = java.lang.String.valueOf(robPoints);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            robLimitJavaLangString = java.lang.String.valueOf(robLimit);
        }
        if ((dirtyFlags & 0x41L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.amountInput, robAmountJavaLangString);
        }
        // Only a full invalidation, such as the one in the constructor, reattaches the listener.
        // Changes to single values leave it alone.
        if ((dirtyFlags & 0x40L) != 0) {

            this.confirmButton.setOnClickListener(mConfirmCallback);
        }
        if ((dirtyFlags & 0x48L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.robCountText, robCountJavaLangString);
        }
        if ((dirtyFlags & 0x44L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.limitValueView, limitValueJavaLangString);
        }
        if ((dirtyFlags & 0x50L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.robPointsView, robPointsJavaLangString);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.robLimitView, robLimitJavaLangString);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int positionOrIndex, android.view.View targetView) {
        // inlined variables
    int robAmount = this.robAmount;
    // The index and the view are ignored. The robAmount field as last set is passed on, rather
    // than the EditText's text, so after setRobAmount(50) a click gives onItemSelected(50).
    com.netease.plus.view.ItemSelectListener robSelector = this.robSelector;
    // robSelector != null
    boolean robSelectorJavaLangObjectNull = false;



        // If no selector is set, the click does nothing.
        robSelectorJavaLangObjectNull = (robSelector) != (null);
        if (robSelectorJavaLangObjectNull) {


            robSelector.onItemSelected(robAmount);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
