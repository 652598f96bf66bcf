/*
 * Binds one record row by writing a RobActivityRecord's nickname, IP text and point count into
 * three text views. setRecord stores the record in the inherited robRecord field and marks bit
 * 0x1, and invalidateAll marks 0x2. Either bit makes executeBindings refresh all three views. The
 * level and time views are located by id and passed to the superclass, and no value is bound to
 * them here.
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
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.netease.plus.R;
import com.netease.plus.vo.RobActivityRecord;

@SuppressWarnings("unchecked")
public class RobActivityRecordItemBindingImpl extends RobRecordBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The static block fills this map after its initializer runs, placing the level and time views
     * at indices 4 and 5.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.rob_activity_record_level, 4);
        sViewsWithIds.put(R.id.rob_activity_record_time, 5);
    }
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView nickNameText;
    @NonNull
    private final TextView ipText;
    @NonNull
    private final TextView ptText;

    public RobActivityRecordItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private RobActivityRecordItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count, so onFieldChange has nothing to handle and returns
        // false.
        super(bindingComponent, root, 0
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nickNameText = (TextView) bindings[1];
        this.nickNameText.setTag(null);
        this.ipText = (TextView) bindings[2];
        this.ipText.setTag(null);
        this.ptText = (TextView) bindings[3];
        this.ptText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    /**
     * Only id 26 is accepted, and its value must be a RobActivityRecord or null; any other id
     * returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (26 == variableId) {
            setRecord((RobActivityRecord) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the record into robRecord, declared in RobRecordBinding, which is the field that
     * executeBindings reads back.
     */
    public void setRecord(@Nullable RobActivityRecord record) {
        this.robRecord = record;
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

    /**
     * Copies and clears the mask under the lock, so a setRecord that runs during the pass
     * schedules another rebind.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String recordRobUserIp = null;
        java.lang.String recordRobUserNickName = null;
        int recordRobUserPt = 0;
        java.lang.String javaLangStringValueOfRecordRobUserPt = null;
        RobActivityRecord record = robRecord;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null record the three reads are skipped: the nickname and IP text stay
                // null and the point count stays 0.
                if (record != null) {
                    // read record.robUserIp
                    recordRobUserIp = record.robUserIp;
                    // read record.robUserNickName
                    recordRobUserNickName = record.robUserNickName;
                    // read record.robUserPt
                    recordRobUserPt = record.robUserPt;
                }


                // read String.valueOf(record.robUserPt)
                javaLangStringValueOfRecordRobUserPt = java.lang.String.valueOf(recordRobUserPt);
        }
        // The point count is shown through String.valueOf, so a count of 250 displays as "250",
        // and a null record shows "0" rather than blank text.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.nickNameText, recordRobUserNickName);
            TextViewBindingAdapter.setText(this.ipText, recordRobUserIp);
            TextViewBindingAdapter.setText(this.ptText, javaLangStringValueOfRecordRobUserPt);
        }
    }
    /**
     * Initialized before the constructor body, where invalidateAll replaces the all-ones start
     * with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): record
        flag 1 (0x2L): null
    flag mapping end*/
}
