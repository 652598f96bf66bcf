/*
 * Binds prize info, an address, two strings, a visibility flag and a Callback2 model into seven
 * TextViews and an included action bar. Each setter stores its value in an inherited field, sets
 * one bit of mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits
 * under the lock and refreshes only the views whose bits are set. The action bar is a nested
 * binding: its invalidation, pending state and lifecycle owner follow this binding, and it is
 * flushed at the end of every pass.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.R;

public class ConfirmAddressBindingImpl extends PrizeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 (the root) includes the base_action_bar layout into slot 8 of the 14-slot
        // bindings array, and sViewsWithIds places five views found by id into slots 9 to 13.
        sIncludes = new ViewDataBinding.IncludedLayouts(
                14);
        sIncludes.setIncludes(0,
                new String[] {"base_action_bar"},
                new int[] {8},
                new int[] {R.layout.base_action_bar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.prize_detail_pic, 9);
        sViewsWithIds.put(R.id.comfirm_address_rob_number_layout, 10);
        sViewsWithIds.put(R.id.comfirm_address_rob_pt_layout, 11);
        sViewsWithIds.put(R.id.confirm_address_layout, 12);
        sViewsWithIds.put(R.id.confirm_address_btn, 13);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * These seven TextViews come from slots 1 to 7 and show the strings computed in
     * executeBindings.
     */
    @NonNull
    private final android.widget.TextView subtitleView;
    @NonNull
    private final android.widget.TextView displayPeriodView;
    @NonNull
    private final android.widget.TextView robPtView;
    @NonNull
    private final android.widget.TextView realNameView;
    @NonNull
    private final android.widget.TextView mobileView;
    @NonNull
    private final android.widget.TextView chooseAddrView;
    @NonNull
    private final android.widget.TextView detailAddrView;

    /**
     * mapBindings walks the root and fills a 14-slot array with the root, the bound views, the
     * included binding and the views found by id, and the private constructor then casts each slot
     * into place.
     */
    public ConfirmAddressBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ConfirmAddressBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 1 matches the single observed field, id 0, which onFieldChange
        // treats as the included action bar binding.
        super(bindingComponent, root, 1
            , (com.netease.plus.databinding.ActionBarBinding) bindings[8]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.Button) bindings[13]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.ImageView) bindings[9]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitleView = (android.widget.TextView) bindings[1];
        this.subtitleView.setTag(null);
        this.displayPeriodView = (android.widget.TextView) bindings[2];
        this.displayPeriodView.setTag(null);
        this.robPtView = (android.widget.TextView) bindings[3];
        this.robPtView.setTag(null);
        this.realNameView = (android.widget.TextView) bindings[4];
        this.realNameView.setTag(null);
        this.mobileView = (android.widget.TextView) bindings[5];
        this.mobileView.setTag(null);
        this.chooseAddrView = (android.widget.TextView) bindings[6];
        this.chooseAddrView.setTag(null);
        this.detailAddrView = (android.widget.TextView) bindings[7];
        this.detailAddrView.setTag(null);
        // setRootTag stores this binding on the root view so that it can be looked up from the
        // view later, and invalidateAll then schedules the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets only bit 0x80, which every mask in executeBindings includes, so the next pass refreshes
     * every view. It also invalidates the included action bar so that it rebinds in the same pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        actionBar.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if any dirty bit is set here or if the included action bar has its own
     * pending bindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (actionBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Maps a variable id to its setter and returns false for ids this layout does not use. For
     * example, id 32 calls setPrizeInfo and id 7 returns false. The id 3 branch unboxes its
     * argument, so it needs a non-null Boolean.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (33 == variableId) {
            setTitle((String) variable);
        }
        else if (32 == variableId) {
            setPrizeInfo((com.netease.plus.vo.PrizeInfo) variable);
        }
        else if (3 == variableId) {
            setShowFlag((boolean) variable);
        }
        else if (49 == variableId) {
            setSubtitle((String) variable);
        }
        else if (1 == variableId) {
            setAddress((com.netease.plus.vo.Address) variable);
        }
        else if (4 == variableId) {
            setViewModel((com.netease.plus.activity.callback.Callback2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The value passed as Title is stored in the subtitle field under bit 0x2 and ends up in
     * subtitleView. The title field is written only by setSubtitle.
     */
    @Override
    public void setTitle(@Nullable String Title) {
        this.subtitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }
    /**
     * Bit 0x4 makes the next pass recompute both prize strings from the new object.
     */
    @Override
    public void setPrizeInfo(@Nullable com.netease.plus.vo.PrizeInfo PrizeInfo) {
        this.prizeInfo = PrizeInfo;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }
    /**
     * Stored in showDetail under bit 0x8, and executeBindings forwards it to the action bar's
     * setVisible.
     */
    @Override
    public void setShowFlag(boolean ShowFlag) {
        this.showDetail = ShowFlag;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    /**
     * The value passed as Subtitle is stored in the title field under bit 0x10 and is forwarded to
     * the action bar's setTitle.
     */
    @Override
    public void setSubtitle(@Nullable String Subtitle) {
        this.title = Subtitle;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }
    /**
     * Bit 0x20 refreshes all four address TextViews together.
     */
    @Override
    public void setAddress(@Nullable com.netease.plus.vo.Address Address) {
        this.address = Address;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * Bit 0x40 makes the next pass hand this Callback2 to the action bar as its model.
     */
    @Override
    public void setViewModel(@Nullable com.netease.plus.activity.callback.Callback2 ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Forwards the owner to the included action bar so that both bindings observe the same
     * lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        actionBar.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Local field 0 is the included action bar, and any other id reports no change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onBaseBarChanged((com.netease.plus.databinding.ActionBarBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0 is handled. It sets bit 0x1 so that hasPendingBindings reports work, and
     * returning true makes the framework request a rebind. Any other field id returns false.
     */
    private boolean onBaseBarChanged(com.netease.plus.databinding.ActionBarBinding object, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Copies and zeroes mDirtyFlags inside the lock, so a setter that runs during the pass sets
     * its bit for the next pass instead of losing it. Each mask pairs one setter bit with 0x80.
     * For example, after setPrizeInfo alone the flags are 0x4, so only the 0x84 branches run.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // title
        java.lang.String title = this.title;
        // prizeInfo
        com.netease.plus.vo.PrizeInfo prizeInfo = this.prizeInfo;
        // showFlag
        boolean showFlag = this.showDetail;
        // subtitle
        java.lang.String subtitle = this.subtitle;
        // address
        com.netease.plus.vo.Address address = this.address;
        // prizeInfo.prizeBaseInfo.robUserPt
        int prizeInfoPrizeBaseInfoRobUserPt = 0;
        // viewModel
        com.netease.plus.activity.callback.Callback2 viewModel = this.viewModel;
        // prizeInfo.prizeBaseInfo
        com.netease.plus.vo.PrizeBaseInfo prizeInfoPrizeBaseInfo = null;
        // prizeInfo.prizeBaseInfo.displayPeriod
        long prizeInfoPrizeBaseInfoDisplayPeriod = 0;
        // address.detailAddr
        java.lang.String addressDetailAddr = null;
        // address.chooseAddr
        java.lang.String addressChooseAddr = null;
        // address.mobile
        java.lang.String addressMobile = null;
        // address.realName
        java.lang.String addressRealName = null;
        // prizeInfo.prizeBaseInfo.robUserPt
        java.lang.String prizeInfoPrizeBaseInfoRobUserPtJavaLangString = null;
        // prizeInfo.prizeBaseInfo.displayPeriod
        java.lang.String prizeInfoPrizeBaseInfoDisplayPeriodJavaLangString = null;

        // A null prizeInfo or a null prizeBaseInfo leaves both numbers at 0, so both views show
        // "0". For example, robUserPt 150 and displayPeriod 3 show as "150" and "3".
        if ((dirtyFlags & 0x84L) != 0) {



                if (prizeInfo != null) {
                    // read prizeInfo.prizeBaseInfo
                    prizeInfoPrizeBaseInfo = prizeInfo.prizeBaseInfo;
                }


                if (prizeInfoPrizeBaseInfo != null) {
                    // read prizeInfo.prizeBaseInfo.robUserPt
                    prizeInfoPrizeBaseInfoRobUserPt = prizeInfoPrizeBaseInfo.robUserPt;
                    // read prizeInfo.prizeBaseInfo.displayPeriod
                    prizeInfoPrizeBaseInfoDisplayPeriod = prizeInfoPrizeBaseInfo.displayPeriod;
                }
                // read String.valueOf(prizeInfo.prizeBaseInfo.robUserPt)
                prizeInfoPrizeBaseInfoRobUserPtJavaLangString = java.lang.String.valueOf(prizeInfoPrizeBaseInfoRobUserPt);
                // read String.valueOf(prizeInfo.prizeBaseInfo.displayPeriod)
                prizeInfoPrizeBaseInfoDisplayPeriodJavaLangString = java.lang.String.valueOf(prizeInfoPrizeBaseInfoDisplayPeriod);
        }
        // A null address leaves all four strings null, which clears the four address TextViews.
        if ((dirtyFlags & 0xa0L) != 0) {



                if (address != null) {
                    // read address.detailAddr
                    addressDetailAddr = address.detailAddr;
                    // read address.chooseAddr
                    addressChooseAddr = address.chooseAddr;
                    // read address.mobile
                    addressMobile = address.mobile;
                    // read address.realName
                    addressRealName = address.realName;
                }
        }
        // These three branches forward showDetail, viewModel and the title field to the included
        // binding.
        if ((dirtyFlags & 0x88L) != 0) {

            actionBar.setVisible(showFlag);
        }
        if ((dirtyFlags & 0xc0L) != 0) {

            actionBar.setActionBarModel(viewModel);
        }
        if ((dirtyFlags & 0x90L) != 0) {

            actionBar.setTitle(title);
        }
        if ((dirtyFlags & 0x82L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, subtitle);
        }
        if ((dirtyFlags & 0x84L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.displayPeriodView, prizeInfoPrizeBaseInfoDisplayPeriodJavaLangString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.robPtView, prizeInfoPrizeBaseInfoRobUserPtJavaLangString);
        }
        if ((dirtyFlags & 0xa0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.realNameView, addressRealName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mobileView, addressMobile);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chooseAddrView, addressChooseAddr);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.detailAddrView, addressDetailAddr);
        }
        // Runs the included action bar's pending bindings now, after its setters above, so that
        // its views update in the same pass as this layout.
        androidx.databinding.ViewDataBinding.executeBindingsOn(actionBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
