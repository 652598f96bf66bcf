/*
 * Binds the share dialog layout by mapping each view id to a slot in the array that mapBindings
 * fills from the inflated tree. The private constructor then passes those slots, cast to their
 * widget types, to the ShareDialogBinding base. Slot 0 is always the root LinearLayout, which is
 * kept privately. The layout has no variables and no observed fields, so the dirty-flag methods
 * only track whether the first bind is still pending, and executeBindings just clears that flag.
 * Build instances through the public constructor so the static id table is used to fill the array.
 */
package com.netease.plus.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.R;

/**
 * Binds dialog_share; it has no variables.
 */
public class ShareDialogBindingImpl extends ShareDialogBinding {

    /**
     * No layouts are pulled in with include, so mapBindings receives null for included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry gives the bindings-array slot for one view id. Slots 1 to 42 must match the
        // indexes cast in the private constructor, so adding or moving a view means changing both
        // places.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image_layout, 1);
        sViewsWithIds.put(R.id.shared_image, 2);
        sViewsWithIds.put(R.id.donate_layout, 3);
        sViewsWithIds.put(R.id.donate_qr_code, 4);
        sViewsWithIds.put(R.id.donate_avatar, 5);
        sViewsWithIds.put(R.id.donate_default_frame, 6);
        sViewsWithIds.put(R.id.donate_frame, 7);
        sViewsWithIds.put(R.id.donate_summary_text, 8);
        sViewsWithIds.put(R.id.donate_count_text, 9);
        sViewsWithIds.put(R.id.donate_point_text, 10);
        sViewsWithIds.put(R.id.honor_layout, 11);
        sViewsWithIds.put(R.id.honor_qr_code, 12);
        sViewsWithIds.put(R.id.honor_avatar, 13);
        sViewsWithIds.put(R.id.honor_default_frame, 14);
        sViewsWithIds.put(R.id.honor_frame, 15);
        sViewsWithIds.put(R.id.honor_badge, 16);
        sViewsWithIds.put(R.id.honor_time_text, 17);
        sViewsWithIds.put(R.id.honor_medal_text, 18);
        sViewsWithIds.put(R.id.honor_slogan_text, 19);
        sViewsWithIds.put(R.id.benefit_layout, 20);
        sViewsWithIds.put(R.id.benefit_status_layout, 21);
        sViewsWithIds.put(R.id.benefit_qr_code, 22);
        sViewsWithIds.put(R.id.benefit_school_text, 23);
        sViewsWithIds.put(R.id.prize_layout, 24);
        sViewsWithIds.put(R.id.prize_image, 25);
        sViewsWithIds.put(R.id.prize_qr_code, 26);
        sViewsWithIds.put(R.id.profile_layout, 27);
        sViewsWithIds.put(R.id.profile_avatar, 28);
        sViewsWithIds.put(R.id.profile_default_frame, 29);
        sViewsWithIds.put(R.id.profile_frame, 30);
        sViewsWithIds.put(R.id.profile_nick_name_text, 31);
        sViewsWithIds.put(R.id.profile_user_name_text, 32);
        sViewsWithIds.put(R.id.profile_school_text, 33);
        sViewsWithIds.put(R.id.profile_subtitle_text, 34);
        sViewsWithIds.put(R.id.profile_prize_image, 35);
        sViewsWithIds.put(R.id.profile_qr_code, 36);
        sViewsWithIds.put(R.id.weixin_timeline_button, 37);
        sViewsWithIds.put(R.id.weixin_friend_button, 38);
        sViewsWithIds.put(R.id.qq_button, 39);
        sViewsWithIds.put(R.id.qzone_button, 40);
        sViewsWithIds.put(R.id.weibo_button, 41);
        sViewsWithIds.put(R.id.close_button, 42);
    }
    /**
     * Root of the layout, held in slot 0. The base class does not expose it, and its tag is
     * cleared in the constructor.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ShareDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 43 is the 42 mapped ids plus slot 0 for the root. A smaller count would
        // leave the higher slots out of the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }

    private ShareDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the order of the base constructor's parameters, not the slot numbers.
        // For example, bindings[20] (benefit_layout) comes first, as a ScrollView. A cast to the
        // wrong widget type fails here with ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ScrollView) bindings[20]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.TextView) bindings[42]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ScrollView) bindings[3]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ScrollView) bindings[11]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ScrollView) bindings[24]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ScrollView) bindings[27]
            , (android.widget.TextView) bindings[31]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[40]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[37]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings read from the root view. setRootTag then attaches this
        // binding to root so it can be found from the view later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the first bind as pending and asks for it to run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags, which executeBindings reads and resets under the same lock.
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings rather than running it inside this call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable id is accepted, so this returns false for every id.
        boolean variableSet = true;
        variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldCount is 0, so there are no observed fields whose changes could start a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and resets the flags under the lock. With no variables, there are no views to
        // update afterwards.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with every bit set. The constructor's invalidateAll then narrows it to the single bit
     * 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
