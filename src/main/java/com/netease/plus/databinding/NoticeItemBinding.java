/*
 * Shows one notice message as two lines of text: setNotice stores the message and sets bit 0x1,
 * and executeBindings copies its title and publishedTime into the two text views. The notice's
 * fields are read only during executeBindings, so a change made inside an existing NoticeMsg
 * appears only after setNotice is called again or the binding is invalidated.
 */
package com.netease.plus.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.vo.NoticeMsg;

public class NoticeItemBinding extends NoticeMsgBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.TextView titleView;
    @NonNull
    private final android.widget.TextView publishedTimeView;

    public void setNotice(@Nullable NoticeMsg Notice) {

        this.notice = Notice;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.netease.plus.vo.NoticeMsg notice = this.notice;
        java.lang.String noticeTitle = null;
        java.lang.String noticePublishedTime = null;

        // Bit 0x1 means a new notice and 0x2 a full refresh. With a null notice both strings stay
        // null, so both views are cleared instead of keeping the earlier text.
        if ((dirtyFlags & 0x3L) != 0) {


                if (notice != null) {
                    // read notice.title
                    noticeTitle = notice.title;
                    // read notice.publishedTime
                    noticePublishedTime = notice.publishedTime;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, noticeTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.publishedTimeView, noticePublishedTime);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public NoticeItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots hold the root layout and the two text views; there are no includes and no
        // id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private NoticeItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView = (android.widget.TextView) bindings[1];
        this.titleView.setTag(null);
        this.publishedTimeView = (android.widget.TextView) bindings[2];
        this.publishedTimeView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x2 here means the first pass after construction writes both views even
                // if no notice has been set, leaving them empty.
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
        // Id 26 is the same property id that setNotice announces through notifyPropertyChanged.
        if (26 == variableId) {
            setNotice((NoticeMsg) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

}
