/*
 * Binds one list item showing a QiyuRobComputeItem: its time string, its convert number and its
 * user nickname go into three TextViews under a root LinearLayout. setItem sets bit 1 and
 * invalidateAll sets bit 2. executeBindings copies and clears the flags under the lock and, if
 * either bit is set, reads all three fields and writes all three texts together. The item field
 * lives in the base class and is read here directly.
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

import com.netease.plus.vo.QiyuRobComputeItem;

public class ItemQiyuRobComputeBinding extends ItemQiyuRobComputeBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView robTimeText;
    @NonNull
    private final TextView convertNumberText;
    @NonNull
    private final TextView robUserNicknameText;

    static {
        // No include and no id map: the four views are found by their binding tags, with slot 0 as
        // the root.
        sIncludes = null;
        sViewsWithIds = null;
    }

    private long mDirtyFlags = -1L;

    public ItemQiyuRobComputeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemQiyuRobComputeBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        // No view fields go to the base and no field is observed, so a later change inside the
        // same item object reaches the views only if setItem or invalidateAll is called again.
        super(bindingComponent, root, 0);

        rootLayout = (LinearLayout) views[0];
        rootLayout.setTag(null);
        robTimeText = (TextView) views[1];
        robTimeText.setTag(null);
        convertNumberText = (TextView) views[2];
        convertNumberText.setTag(null);
        robUserNicknameText = (TextView) views[3];
        robUserNicknameText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    public void setItem(@Nullable QiyuRobComputeItem item) {
        this.item = item;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        // 26 is the item's property id, which setVariable also routes here.
        this.notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        QiyuRobComputeItem item = this.item;
        String itemRobTimeString = null;
        String itemRobUserNickname = null;
        long itemConvertNumber = 0L;
        String stringItemConvertNumberJavaLangString = null;
        long dirtyFlags0 = dirtyFlags & 0x3L;
        if (dirtyFlags0 != 0) {


                // If item is null, both strings stay null and the number stays 0, which
                // String.valueOf below turns into "0"; a convertNumber of 42 becomes "42".
                if (item != null) {
                    // read item.convertNumber
                    itemConvertNumber = item.convertNumber;
                    // read item.robTimeString
                    itemRobTimeString = item.robTimeString;
                    // read item.robUserNickname
                    itemRobUserNickname = item.robUserNickname;
                }


                // read String.valueOf(item.convertNumber)
                stringItemConvertNumberJavaLangString = String.valueOf(itemConvertNumber);
        }
        if (dirtyFlags0 != 0) {

            TextViewBindingAdapter.setText(this.robTimeText, itemRobTimeString);
            TextViewBindingAdapter.setText(this.convertNumberText, stringItemConvertNumberJavaLangString);
            TextViewBindingAdapter.setText(this.robUserNicknameText, itemRobUserNickname);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 passes the 0x3 mask, so the first pass writes all three texts even before
            // setItem.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids return false; a value that is not a QiyuRobComputeItem throws
        // ClassCastException at the cast.
        boolean variableSet = true;
        switch (variableId) {
    case 26 : {
            setItem((com.netease.plus.vo.QiyuRobComputeItem) variable);
            break;
        }
        default :
            variableSet = false;
        }
        return variableSet;
    }

    //flag 0 QiyuRobComputeItem item
}
