/*
 * Holds the variables of an action panel and pushes them onto its views: each setter stores a
 * value, sets one dirty bit and requests a rebind, and executeBindings later reads and clears all
 * bits under the lock and updates only the views whose bits are set. Label and time go to the
 * inherited titleView and subtitleView, title and subtitle go to a second pair of text views, and
 * the checked flag drives the image button through setVisibleGone. Clicks on the second title, the
 * second subtitle and the button arrive in onItemClick with indexes 1 to 3 and are passed on to
 * the view model if one is set.
 */
package com.netease.plus.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActionPanelBinding extends DualTextBinding implements com.netease.plus.listener.IndexedClickListener.ItemClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final android.widget.TextView titleView2;
    @NonNull
    private final android.view.View divider;
    @NonNull
    private final android.widget.TextView subtitleView2;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageButton actionButton;
    /**
     * Each of the three callbacks is an IndexedClickListener built in the constructor with this
     * binding and a fixed index, so every click comes back through onItemClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mFirstCallback;
    @Nullable
    private final android.view.View.OnClickListener mSecondCallback;
    @Nullable
    private final android.view.View.OnClickListener mThirdCallback;

    public void setChecked(@Nullable Boolean Checked) {

        this.checked = Checked;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    public void setTitle(@Nullable String Title) {

        this.title2 = Title;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    public void setSubtitle(@Nullable String Subtitle) {

        this.subtitle2 = Subtitle;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Bit layout: 0x1 label, 0x2 view model, 0x4 title, 0x8 subtitle, 0x10 time, 0x20 checked,
        // 0x40 full refresh from invalidateAll. Every branch below tests its own bit together with
        // 0x40, so a full refresh rewrites every view.
        long dirtyFlags = 0;
        // Copying and clearing the flags in one synchronized block means a setter that runs after
        // the clear leaves its bit set for the next pass instead of having it wiped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String label = this.label;
        java.lang.String title = this.title2;
        java.lang.String subtitle = this.subtitle2;
        java.lang.String time = this.time;
        java.lang.Boolean checked = this.checked;
        boolean renderedTitleViewTitleNull = false;
        boolean androidDatabindingViewDataBindingSafeUnboxChecked = false;

        if ((dirtyFlags & 0x44L) != 0) {
                // Example: setTitle(null) sets bit 0x4, this stays false, and both the second
                // title and the divider get false from setVisibleGone; any non-null title gives
                // true to both.
                renderedTitleViewTitleNull = (title) != (null);
        }
        if ((dirtyFlags & 0x60L) != 0) {
                // safeUnbox turns a null Boolean into false, so an unset checked value acts the
                // same as false.
                androidDatabindingViewDataBindingSafeUnboxChecked = androidx.databinding.ViewDataBinding.safeUnbox(checked);
        }
        if ((dirtyFlags & 0x41L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, label);
        }
        // Only a full refresh attaches the click listeners. They are fixed at construction, so no
        // setter needs to set this bit.
        if ((dirtyFlags & 0x40L) != 0) {

            this.titleView2.setOnClickListener(mFirstCallback);
            this.subtitleView2.setOnClickListener(mSecondCallback);
            this.actionButton.setOnClickListener(mThirdCallback);
        }
        if ((dirtyFlags & 0x44L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView2, title);
            com.netease.plus.binding.VisibilityBindingAdapter.setVisibleGone(this.titleView2, renderedTitleViewTitleNull);
            com.netease.plus.binding.VisibilityBindingAdapter.setVisibleGone(this.divider, renderedTitleViewTitleNull);
        }
        if ((dirtyFlags & 0x48L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView2, subtitle);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            com.netease.plus.binding.VisibilityBindingAdapter.setVisibleGone(this.actionButton, androidDatabindingViewDataBindingSafeUnboxChecked);
        }
        if ((dirtyFlags & 0x50L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, time);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public ActionPanelBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects seven views into slots 0 to 6, with no included layouts and no
        // id-only views, and hands the array to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    /**
     * Slots 2 and 1 go to the superclass as titleView and subtitleView. After the tags are
     * cleared, invalidateAll sets 0x40 so that the first executeBindings fills every view.
     */
    private ActionPanelBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.titleView.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView2 = (android.widget.TextView) bindings[3];
        this.titleView2.setTag(null);
        this.divider = (android.view.View) bindings[4];
        this.divider.setTag(null);
        this.subtitleView2 = (android.widget.TextView) bindings[5];
        this.subtitleView2.setTag(null);
        this.actionButton = (androidx.appcompat.widget.AppCompatImageButton) bindings[6];
        this.actionButton.setTag(null);
        this.subtitleView.setTag(null);
        setRootTag(root);
        // listeners
        mFirstCallback = new com.netease.plus.listener.IndexedClickListener(this, 1);
        mSecondCallback = new com.netease.plus.listener.IndexedClickListener(this, 2);
        mThirdCallback = new com.netease.plus.listener.IndexedClickListener(this, 3);
        invalidateAll();
    }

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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (12 == variableId) {
            setLabel((java.lang.String) variable);
        }
        else if (24 == variableId) {
            setViewModel((com.netease.plus.view.ActionCallback) variable);
        }
        else if (6 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (10 == variableId) {
            setSubtitle((java.lang.String) variable);
        }
        else if (49 == variableId) {
            setTime((java.lang.String) variable);
        }
        else if (5 == variableId) {
            setChecked((java.lang.Boolean) variable);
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

    public void setLabel(@Nullable java.lang.String Label) {

        this.label = Label;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.netease.plus.view.ActionCallback ViewModel) {

        // No branch in executeBindings tests bit 0x2. The view model is read only when a click
        // arrives, so a new one takes effect on the next click even before a rebind runs.
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    public void setTime(@Nullable java.lang.String Time) {

        this.time = Time;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }
    @Override
    public final void onItemClick(int index, View view) {

        // Index 1 is the second title, 2 the second subtitle and 3 the image button, as set in the
        // constructor. Indexes 1 and 3 both call onCancel, and 2 calls onConfirm.
        switch(index)
        {
            case 1:
            {

                    // Copying the field into a local before the null check means the reference
                    // that was tested is the one that gets called, even if setViewModel runs in
                    // between.
                    com.netease.plus.view.ActionCallback localViewModeljava = viewModel;

                    boolean viewModelJavaJavaLangObjectNull = (localViewModeljava) != (null);




                    if (viewModelJavaJavaLangObjectNull) {



                        localViewModeljava.onCancel();
                    }
                break;
            }
            case 2:
            {

                    com.netease.plus.view.ActionCallback localViewModeljava = viewModel;

                    boolean viewModelJavaJavaLangObjectNull = (localViewModeljava) != (null);




                    if (viewModelJavaJavaLangObjectNull) {



                        localViewModeljava.onConfirm();
                    }
                break;
            }
            case 3:
            {

                    com.netease.plus.view.ActionCallback localViewModeljava = viewModel;

                    boolean viewModelJavaJavaLangObjectNull = (localViewModeljava) != (null);




                    if (viewModelJavaJavaLangObjectNull) {



                        localViewModeljava.onCancel();
                    }
            }
        }
    }
}
