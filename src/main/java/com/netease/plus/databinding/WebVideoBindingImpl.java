/*
 * Concrete binding for the web and video layout. mapBindings fills eleven slots: the root
 * LinearLayout at 0, the included action bar at 1, and nine id-mapped views at 2 to 10 that are
 * handed to the superclass. Each of the three setters sets its own dirty bit and requests a
 * rebind. executeBindings forwards the progress flag, page item and title to the included bar,
 * each only when its own bit or the full-refresh bit 0x10 is set, and then runs the bar's
 * bindings. Invalidation, pending checks and the lifecycle owner are passed on to the bar.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.R;

public class WebVideoBindingImpl extends WebVideoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The size 11 matches the slot count, and the include on slot 0 puts the base_action_bar
        // binding into slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(0, 
            new String[] {"base_action_bar"},
            new int[] {1},
            new int[] {com.netease.plus.R.layout.base_action_bar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.activity_video_view, 2);
        sViewsWithIds.put(R.id.video_player, 3);
        sViewsWithIds.put(R.id.activity_web_reload_layout, 4);
        sViewsWithIds.put(R.id.activity_web_reload, 5);
        sViewsWithIds.put(R.id.web_progressbar, 6);
        sViewsWithIds.put(R.id.web_loading_layout, 7);
        sViewsWithIds.put(R.id.web_loading_img, 8);
        sViewsWithIds.put(R.id.refresh_layout, 9);
        sViewsWithIds.put(R.id.web_view, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public WebVideoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private WebVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one observed local field, the included bar, which onFieldChange reports as
        // field 0.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (com.netease.plus.databinding.ActionBarBinding) bindings[1]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[9]
            , (com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer) bindings[3]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ProgressBar) bindings[6]
            , (com.netease.plus.view.PlusWebView) bindings[10]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Resets to the full-refresh bit alone, which drops any single-variable bits, and
                // then invalidates the bar as well.
                mDirtyFlags = 0x10L;
        }
        includedActionBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Own flags are checked first, and the nested bar is asked only when they are clear.
        if (includedActionBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 4 is also the id that DownloadBindingImpl uses for its Callback2 setter; here it
        // routes to setPageItem.
        if (3 == variableId) {
            setShowProgress((java.lang.Boolean) variable);
        }
        else if (49 == variableId) {
            setPageTitle((java.lang.String) variable);
        }
        else if (4 == variableId) {
            setPageItem((com.netease.plus.activity.callback.Callback2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShowProgress(@Nullable java.lang.Boolean ShowProgress) {
        this.mShowProgress = ShowProgress;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setPageItem(@Nullable com.netease.plus.activity.callback.Callback2 PageItem) {
        this.mPageItem = PageItem;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setPageTitle(@Nullable java.lang.String PageTitle) {
        this.mPageTitle = PageTitle;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Keeps the bar on the same lifecycle owner as this binding, after super has stored it.
        includedActionBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onIncludedBarChanged((com.netease.plus.databinding.ActionBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onIncludedBarChanged(com.netease.plus.databinding.ActionBarBinding IncludedActionBar, int fieldId) {
        // Field 0 of the bar sets bit 0x1, which none of the masks in executeBindings tests.
        // Returning true still brings a pass that ends with executeBindingsOn on the bar.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared as one step under the lock.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean showProgress = false;
        java.lang.String pageTitle = mPageTitle;
        com.netease.plus.activity.callback.Callback2 pageItem = mPageItem;
        java.lang.Boolean showProgress1 = mShowProgress;

        // Mask 0x12 is the showProgress bit 0x2 plus the full-refresh bit 0x10.
        if ((dirtyFlags & 0x12L) != 0) {

                // a null value unboxes to false
                showProgress = safeUnbox(showProgress1);
        }
        // The bar's visibility follows showProgress, so setShowProgress(null) gives false here and
        // the bar is set not visible.
        if ((dirtyFlags & 0x12L) != 0) {

            this.includedActionBar.setVisible(showProgress);
        }
        // After setPageItem the snapshot is 0x8. 0x8 & 0x18 is nonzero while 0x12 and 0x14 give
        // zero, so only the page item is pushed.
        if ((dirtyFlags & 0x18L) != 0) {

            this.includedActionBar.setActionBarModel(pageItem);
        }
        // Mask 0x14 covers the title bit 0x4 and full refresh, and a null title is passed to the
        // bar unchanged.
        if ((dirtyFlags & 0x14L) != 0) {

            this.includedActionBar.setTitle(pageTitle);
        }
        // Runs after the three bar setters, so the bar binds with the values just set on it.
        executeBindingsOn(includedActionBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): includedActionBar
        flag 1 (0x2L): showProgress
        flag 2 (0x4L): pageTitle
        flag 3 (0x8L): pageItem
        flag 4 (0x10L): null
    flag mapping end*/
}
