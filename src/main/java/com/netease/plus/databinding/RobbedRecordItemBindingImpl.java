/*
 * Fills a list item from a RobbedRecord. Five TextViews show its title, displayPeriod, robUserPt,
 * ownerNickName and ownerPt, with the numbers turned into text by String.valueOf. setRobbedRecord
 * stores the record in the inherited mRobbedRecord field, sets dirty bit 0x1 and requests a
 * rebind. executeBindings then snapshots and clears the flags, reads each field once with null
 * guards, and writes all five views together. The four id views are only located and passed to
 * RobbedRecordItemBinding; nothing is bound to them here.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RobbedRecordItemBindingImpl extends RobbedRecordItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Id views occupy slots 6 to 9; slots 0 to 5 (the root and the five bound TextViews) are
        // found by binding tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.netease.plus.R.id.robbed_pic, 6);
        sViewsWithIds.put(com.netease.plus.R.id.robbed_rocord_detail, 7);
        sViewsWithIds.put(com.netease.plus.R.id.robbed_status_tv, 8);
        sViewsWithIds.put(com.netease.plus.R.id.robbed_result_layout, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.TextView titleText;
    @NonNull
    private final android.widget.TextView periodText;
    @NonNull
    private final android.widget.TextView robPointsText;
    @NonNull
    private final android.widget.TextView ownerNameText;
    @NonNull
    private final android.widget.TextView ownerPointsText;

    public RobbedRecordItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: six tagged views plus four id views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private RobbedRecordItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Only the four id views go to the base class, in its parameter order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        // Each bound view is kept privately and has its tag cleared after lookup, so only this
        // class writes to it.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (android.widget.TextView) bindings[1];
        this.titleText.setTag(null);
        this.periodText = (android.widget.TextView) bindings[2];
        this.periodText.setTag(null);
        this.robPointsText = (android.widget.TextView) bindings[3];
        this.robPointsText.setTag(null);
        this.ownerNameText = (android.widget.TextView) bindings[4];
        this.ownerNameText.setTag(null);
        this.ownerPointsText = (android.widget.TextView) bindings[5];
        this.ownerPointsText.setTag(null);
        setRootTag(root);
        // Sets bit 0x2, which the 0x3 mask covers, so the first pass writes all five views even if
        // no record has been set yet.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A single local read, so a setRobbedRecord call during this pass cannot mix fields from
        // two records.
        com.netease.plus.vo.RobbedRecord robbedRecord = mRobbedRecord;
        java.lang.String robbedRecordTitle = null;
        java.lang.String robbedRecordOwnerPtJavaLangStringValueOf = null;
        int robbedRecordOwnerPt = 0;
        long robbedRecordDisplayPeriod = 0;
        java.lang.String robbedRecordRobUserPtJavaLangStringValueOf = null;
        int robbedRecordRobUserPt = 0;
        java.lang.String robbedRecordDisplayPeriodJavaLangStringValueOf = null;
        java.lang.String robbedRecordOwnerNickName = null;

        // 0x3 is the record bit (0x1) plus the full-refresh bit (0x2).
        if ((dirtyFlags & 0x3L) != 0) {



                // is robbedRecord != null
                boolean robbedRecordJavaLangObjectNull = (robbedRecord) != (null);
                // robbedRecord != null ? robbedRecord.displayPeriod : 0L
                robbedRecordDisplayPeriod = ((robbedRecordJavaLangObjectNull) ? (robbedRecord.displayPeriod) : (0L));
                // is robbedRecord != null ? robbedRecord.robUserPt : 0
                robbedRecordRobUserPt = ((robbedRecordJavaLangObjectNull) ? (robbedRecord.robUserPt) : (0));
                // is robbedRecord != null ? robbedRecord.title : null
                robbedRecordTitle = ((robbedRecordJavaLangObjectNull) ? (robbedRecord.title) : (null));
                // is robbedRecord != null ? robbedRecord.ownerPt : 0
                robbedRecordOwnerPt = ((robbedRecordJavaLangObjectNull) ? (robbedRecord.ownerPt) : (0));
                // is robbedRecord != null ? robbedRecord.ownerNickName : null
                robbedRecordOwnerNickName = ((robbedRecordJavaLangObjectNull) ? (robbedRecord.ownerNickName) : (null));


                // read String.valueOf(robbedRecord != null ? robbedRecord.displayPeriod : 0L)
                robbedRecordDisplayPeriodJavaLangStringValueOf = java.lang.String.valueOf(robbedRecordDisplayPeriod);
                // read String.valueOf(robbedRecord != null ? robbedRecord.robUserPt : 0)
                robbedRecordRobUserPtJavaLangStringValueOf = java.lang.String.valueOf(robbedRecordRobUserPt);
                // read String.valueOf(robbedRecord != null ? robbedRecord.ownerPt : 0)
                robbedRecordOwnerPtJavaLangStringValueOf = java.lang.String.valueOf(robbedRecordOwnerPt);
        }
        // Uses the same mask as the computation above, so views are written only when the locals
        // hold real values.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, robbedRecordTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.periodText, robbedRecordDisplayPeriodJavaLangStringValueOf);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.robPointsText, robbedRecordRobUserPtJavaLangStringValueOf);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ownerNameText, robbedRecordOwnerNickName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ownerPointsText, robbedRecordOwnerPtJavaLangStringValueOf);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): robbedRecord
        flag 1 (0x2L): null
    flag mapping end*/
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; the full-refresh bit already covers a pending record
                // bit.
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
        // Only id 26 is recognised; any other id returns false and leaves the record unchanged.
        if (26 == variableId) {
            // A value that is not a RobbedRecord throws ClassCastException here.
            setRobbedRecord((com.netease.plus.vo.RobbedRecord) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setRobbedRecord(@Nullable com.netease.plus.vo.RobbedRecord RobbedRecord) {
        this.mRobbedRecord = RobbedRecord;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers are notified before the rebind is scheduled; the views change only in the
        // later executeBindings pass.
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
