/*
 * Binds a web and video fragment layout whose content area includes base_action_bar as a nested
 * ActionBarBinding (includedBar), and forwards three variables into it: loading drives the bar's
 * visible flag, title its title, and viewModel its action-bar model. Setters store the value, set
 * a dirty bit and request a rebind. executeBindings snapshots the flags, pushes only changed
 * values into includedBar, then runs includedBar's own bindings so both update in one pass.
 * invalidateAll, hasPendingBindings and setLifecycleOwner all extend to the nested binding, and
 * changes it reports set bit 0x1 through onFieldChange.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class WebVideoFragmentBinding extends VideoDetailBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout2;
    @NonNull
    private final android.widget.RelativeLayout contentLayout2;
    static {
        // Fifteen slots. The view in slot 1 (the content layout) contains one include of
        // base_action_bar, whose binding is placed in slot 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(1, 
            new String[] {"base_action_bar"},
            new int[] {2},
            new int[] {com.netease.plus.R.layout.base_action_bar});
        // Id views occupy slots 3 to 14; slots 0 and 1 are found by binding tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.netease.plus.R.id.fragment_video_view, 3);
        sViewsWithIds.put(com.netease.plus.R.id.video_player, 4);
        sViewsWithIds.put(com.netease.plus.R.id.welfare_calendar_tips, 5);
        sViewsWithIds.put(com.netease.plus.R.id.welfare_calendar, 6);
        sViewsWithIds.put(com.netease.plus.R.id.game_download, 7);
        sViewsWithIds.put(com.netease.plus.R.id.fragment_web_reload_layout, 8);
        sViewsWithIds.put(com.netease.plus.R.id.fragment_web_reload, 9);
        sViewsWithIds.put(com.netease.plus.R.id.web_progressbar, 10);
        sViewsWithIds.put(com.netease.plus.R.id.fragment_web_loading_layout, 11);
        sViewsWithIds.put(com.netease.plus.R.id.fragment_web_loading_img, 12);
        sViewsWithIds.put(com.netease.plus.R.id.refresh_layout, 13);
        sViewsWithIds.put(com.netease.plus.R.id.fragment_web_view, 14);
    }

    public WebVideoFragmentBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The bindings array length, 15, must match the IncludedLayouts size and cover the highest
        // slot used, 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private WebVideoFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is tracked: the included ActionBarBinding, observed as local field 0,
        // which onFieldChange handles.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (com.netease.plus.databinding.ActionBarBinding) bindings[2]
            , (com.netease.plus.view.PlusWebView) bindings[14]
            , (android.widget.ImageView) bindings[7]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[13]
            , (com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer) bindings[4]
            , (android.widget.ProgressBar) bindings[10]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            );
        // Root and content layout are kept privately, with their tags cleared after lookup.
        this.rootLayout2 = (android.widget.LinearLayout) bindings[0];
        this.rootLayout2.setTag(null);
        this.contentLayout2 = (android.widget.RelativeLayout) bindings[1];
        this.contentLayout2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Inherited fields are read once into locals so this pass forwards a consistent set of
        // values.
        boolean loading = this.loading;
        java.lang.String title = this.title;
        com.netease.plus.activity.callback.Callback2 viewModel = this.viewModel;
        // 0x12 is loading (0x2) plus full refresh (0x10). For example, setLoading(true) leaves
        // flags at 0x2, 0x2 & 0x12 is nonzero, and includedBar.setVisible(true) runs.
        if ((dirtyFlags & 0x12L) != 0) {
            this.includedBar.setVisible(loading);
        }
        // 0x18 is viewModel (0x8) plus full refresh (0x10).
        if ((dirtyFlags & 0x18L) != 0) {
            this.includedBar.setActionBarModel(viewModel);
        }
        // 0x14 is title (0x4) plus full refresh (0x10).
        if ((dirtyFlags & 0x14L) != 0) {
            this.includedBar.setTitle(title);
        }
        // Runs the nested binding's pending work now, so the values just set on includedBar appear
        // in this same pass rather than a later frame.
        executeBindingsOn(includedBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): includedBar
        flag 1 (0x2L): loading
        flag 2 (0x4L): title
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the full-refresh bit is set here; the nested binding is invalidated
                // separately on the next line.
                mDirtyFlags = 0x10L;
        }
        includedBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The fragment counts as pending while the included bar still has work, even when this
        // binding's own flags are zero.
        if (includedBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false. Ids 49 and 4 are the same numbers ActionBarBindingImpl uses
        // for title and model.
        if (21 == variableId) {
            // Unboxing a null variable here throws NullPointerException.
            setLoading((boolean) variable);
        }
        else if (49 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (4 == variableId) {
            setViewModel((com.netease.plus.activity.callback.Callback2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoading(boolean Loading) {
        this.loading = Loading;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.title = Title;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.netease.plus.activity.callback.Callback2 ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included bar gets the same owner, so anything it observes follows the same lifecycle
        // as the fragment.
        includedBar.setLifecycleOwner(lifecycleOwner);
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is includedBar; no other local field is tracked.
        switch (localFieldId) {
            case 0 :
                return onActionBarChanged((com.netease.plus.databinding.ActionBarBinding) object, fieldId);
        }
        return false;
    }

    private boolean onActionBarChanged(com.netease.plus.databinding.ActionBarBinding ActionBar, int fieldId) {
        // field id 0 means the whole included binding changed
        if (fieldId == 0) {
            synchronized(this) {
                    // Returning true asks ViewDataBinding for a rebind. Bit 0x1 is in none of
                    // executeBindings' masks, so such a pass only reruns
                    // executeBindingsOn(includedBar).
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // Changes to individual fields of the included binding are not handled here and trigger no
        // rebind.
        return false;
    }
}
