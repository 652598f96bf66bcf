/*
 * Binds the settings screen: a root LinearLayout, a subtitle TextView, an included action bar and
 * seventeen id-mapped rows, switches and dividers that the base class receives. Only the subtitle
 * and the bar's title, visibility and click handler are driven by data. Setters set a bit in
 * mDirtyFlags and request a rebind; executeBindings copies and clears the bits under the lock,
 * applies just the matching updates, then runs the included bar's bindings. Bit 1 marks a bar
 * change, 2 the subtitle, 4 the handler and 8 a full invalidation.
 */
package com.netease.plus.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.netease.plus.R;
import com.netease.plus.activity.callback.Callback2;

public class ActivitySettingBinding extends ActivitySettingBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView subtitleText;

    static {
        // Twenty slots: 0 is the root, 1 the subtitle text, 2 the base_action_bar include inside
        // the root, and 3 to 19 the ids mapped below.
        sIncludes = new ViewDataBinding.IncludedLayouts(20);
        sIncludes.setIncludes(0, new String[] {"base_action_bar"}, new int[] {2}, new int[] {R.layout.base_action_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.login_btn_line, 3);
        sViewsWithIds.put(R.id.login_button, 4);
        sViewsWithIds.put(R.id.security_btn_line, 5);
        sViewsWithIds.put(R.id.security_button, 6);
        sViewsWithIds.put(R.id.push_btn_line, 7);
        sViewsWithIds.put(R.id.push_button, 8);
        sViewsWithIds.put(R.id.push_switch, 9);
        sViewsWithIds.put(R.id.push_button_tips, 10);
        sViewsWithIds.put(R.id.push_button_tips_line, 11);
        sViewsWithIds.put(R.id.recommend_button, 12);
        sViewsWithIds.put(R.id.recommend_switch, 13);
        sViewsWithIds.put(R.id.recommend_btn_line, 14);
        sViewsWithIds.put(R.id.clear_button, 15);
        sViewsWithIds.put(R.id.about_button, 16);
        sViewsWithIds.put(R.id.about_new_version_red_point, 17);
        sViewsWithIds.put(R.id.about_new_version_text, 18);
        sViewsWithIds.put(R.id.about_right_arrow, 19);
    }

    /**
     * Starts with all bits set; the constructor's invalidateAll replaces it with 8.
     */
    private long mDirtyFlags = -1L;

    public ActivitySettingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private ActivitySettingBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        // The argument order must match ActivitySettingBindingBase's parameter list exactly,
        // because each cast slot lands in the same position there. localFieldCount 1 is the
        // observed action bar.
        super(bindingComponent, root, 1, (RelativeLayout) views[16], (ImageView) views[17], (TextView) views[18], (ImageView) views[19], (ActionBarBinding) views[2], (RelativeLayout) views[15], (View) views[3], (RelativeLayout) views[4], (View) views[7], (RelativeLayout) views[8], (TextView) views[10], (View) views[11], (Switch) views[9], (View) views[14], (RelativeLayout) views[12], (Switch) views[13], (View) views[5], (RelativeLayout) views[6]);

        rootLayout = (LinearLayout) views[0];
        rootLayout.setTag(null);
        subtitleText = (TextView) views[1];
        // Clears the tags on the two views this class keeps privately; setRootTag then attaches
        // the binding to the root.
        subtitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onActionBarChanged((ActionBarBinding) object, fieldId);
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Keeps the included bar on the same lifecycle owner as the settings screen.
        actionBar.setLifecycleOwner(lifecycleOwner);
    }

    private boolean onActionBarChanged(ActionBarBinding actionBar, int fieldId) {
        // field id 0 means all properties of the included binding changed
        if(fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            // True requests a rebind; only the blanket field id 0 is handled.
            return true;
        }
        return false;
    }

    @Override
    public void setClickHandler(@Nullable Callback2 clickHandler) {
        this.clickHandler = clickHandler;
        synchronized (this) {
            mDirtyFlags |= 4L;
        }
        this.notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setSubtitle(@Nullable String subtitle) {
        this.subtitle = subtitle;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        // 45 is this property's id, the same one setVariable routes to setSubtitle.
        this.notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String subtitle = this.subtitle;
        Callback2 clickHandler = this.clickHandler;
        // 0xa fires on the subtitle bit (2) or a full bind (8), and 0xc on the handler bit (4) or
        // a full bind. For example, after setClickHandler(h) alone the flags are 4, so only
        // setActionBarModel(h) runs and the subtitle text stays as it was.
        long dirtyFlags0 = dirtyFlags & 0xaL;
        long dirtyFlags1 = dirtyFlags & 0xcL;
        // 0x8 is only set by invalidateAll, i.e. on the first full bind
        if ((dirtyFlags & 0x8L) != 0) {
            actionBar.setVisible(true);
            // The fixed title and the visibility are written only on a full bind, because no
            // setter sets bit 8.
            actionBar.setTitle("设置");
        }
        if (dirtyFlags1 != 0) {
            actionBar.setActionBarModel(clickHandler);
        }
        if (dirtyFlags0 != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, subtitle);
        }
        // Executes the included bar's pending bindings in the same pass.
        executeBindingsOn(actionBar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending bindings in the included bar count as pending here as well.
        if(actionBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns 8 so the next pass rebinds everything, and invalidates the bar too.
            mDirtyFlags = 8L;
        }
        actionBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for unknown ids; a value of the wrong type throws ClassCastException at
        // the cast.
        boolean variableSet = true;
        switch (variableId) {
    case 45 : {
            setSubtitle((String) variable);
            break;
        }
    case 4 : {
            setClickHandler((com.netease.plus.activity.callback.Callback2) variable);
            break;
        }
        default :
            variableSet = false;
        }
        return variableSet;
    }

    //flag 0 ActionBarBinding actionBar
}
