/*
 * Maps the root and the thirty id-bearing views of the main layout into a binding that has no
 * variables and no expressions. A static table gives each id-only view a fixed index in the array
 * that mapBindings fills. The private constructor then hands those slots to MainLayoutBase in the
 * order its constructor declares them. The dirty-flag methods only track whether a pass is
 * pending, and executeBindings writes nothing to the views.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.R;

public class MainBinding extends MainLayoutBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    /**
     * Only bit 0x1 is used: invalidateAll sets it and executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    static {
        // Index 0 is kept for the root layout, so the thirty ids take indices 1 to 30. An id that
        // is not found in the inflated layout leaves its slot null.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.main_frame_layout, 1);
        sViewsWithIds.put(R.id.fragment_home_game_download_tips, 2);
        sViewsWithIds.put(R.id.fragment_home_game_download_img, 3);
        sViewsWithIds.put(R.id.fragment_home_game_download_progress_layout, 4);
        sViewsWithIds.put(R.id.fragment_home_game_download_status_img, 5);
        sViewsWithIds.put(R.id.fragment_home_game_download_progress_txt, 6);
        sViewsWithIds.put(R.id.fragment_home_game_download_total_txt, 7);
        sViewsWithIds.put(R.id.fragment_home_game_download_title, 8);
        sViewsWithIds.put(R.id.fragment_home_game_download_btn, 9);
        sViewsWithIds.put(R.id.fragment_home_notice_tips, 10);
        sViewsWithIds.put(R.id.fragment_home_notice_img, 11);
        sViewsWithIds.put(R.id.fragment_home_notice_title, 12);
        sViewsWithIds.put(R.id.fragment_home_notice_content, 13);
        sViewsWithIds.put(R.id.fragment_home_notice_btn, 14);
        sViewsWithIds.put(R.id.bottom_navigation_view, 15);
        sViewsWithIds.put(R.id.tab_home, 16);
        sViewsWithIds.put(R.id.tab_home_img, 17);
        sViewsWithIds.put(R.id.tab_home_txt, 18);
        sViewsWithIds.put(R.id.tab_benefit, 19);
        sViewsWithIds.put(R.id.tab_benefit_img, 20);
        sViewsWithIds.put(R.id.tab_benefit_txt, 21);
        sViewsWithIds.put(R.id.tab_game, 22);
        sViewsWithIds.put(R.id.tab_game_img, 23);
        sViewsWithIds.put(R.id.tab_game_txt, 24);
        sViewsWithIds.put(R.id.tab_mall, 25);
        sViewsWithIds.put(R.id.tab_mall_img, 26);
        sViewsWithIds.put(R.id.tab_mall_txt, 27);
        sViewsWithIds.put(R.id.tab_personal, 28);
        sViewsWithIds.put(R.id.tab_personal_img, 29);
        sViewsWithIds.put(R.id.tab_personal_txt, 30);
    }

    public MainBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 31 is the array size: the root plus the thirty ids above. It must grow whenever an entry
        // is added to the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private MainBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow MainLayoutBase's parameter order, not index order. Index 15 comes
        // first, index 0 (the ConstraintLayout) comes right after index 1, and the tab group at 19
        // to 24 comes before 16 to 18. A cast that does not match the inflated view type throws
        // ClassCastException here.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[15]
                , (android.widget.TextView) bindings[9]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.RelativeLayout) bindings[4]
                , (android.widget.TextView) bindings[6]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[13]
                , (android.widget.ImageView) bindings[11]
                , (android.widget.LinearLayout) bindings[10]
                , (android.widget.TextView) bindings[12]
                , (android.widget.FrameLayout) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.LinearLayout) bindings[19]
                , (android.widget.ImageView) bindings[20]
                , (android.widget.TextView) bindings[21]
                , (android.widget.LinearLayout) bindings[22]
                , (android.widget.ImageView) bindings[23]
                , (android.widget.TextView) bindings[24]
                , (android.widget.LinearLayout) bindings[16]
                , (android.widget.ImageView) bindings[17]
                , (android.widget.TextView) bindings[18]
                , (android.widget.LinearLayout) bindings[25]
                , (android.widget.ImageView) bindings[26]
                , (android.widget.TextView) bindings[27]
                , (android.widget.LinearLayout) bindings[28]
                , (android.widget.ImageView) bindings[29]
                , (android.widget.TextView) bindings[30]
                );
        // Clears the binding tag on the inherited mainLayout view, which mapBindings used to find
        // it.
        this.mainLayout.setTag(null);
        // Stores this binding as the root view's tag so the library can look it up from the view.
        setRootTag(root);
        // Sets the single dirty bit so that a first pass is scheduled.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to evaluate, so a pass only clears the flags.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, and true again after each
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable ever reports a change here.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

}
