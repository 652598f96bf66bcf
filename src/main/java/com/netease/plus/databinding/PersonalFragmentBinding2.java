/*
 * Fills a profile screen: the user's current credit becomes the text of one view, and a presenter
 * supplies click handlers for ten layouts. setUserInfo sets bit 0x1, setPresenter sets bit 0x2 and
 * invalidateAll sets bit 0x4. executeBindings reads and clears these bits under the lock, formats
 * the credit when user info changed, and builds and attaches the click listeners when the
 * presenter changed. Each listener is a small stub class that keeps the presenter and calls one of
 * its methods; each stub is created once per binding and reused on later presenter changes.
 */
package com.netease.plus.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.R;
import com.netease.plus.repository.MyHomeViewModel;
import com.netease.plus.vo.UserInfo;

public class PersonalFragmentBinding2 extends HeaderPanelBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 12 to 25 are views found by id rather than by tag. Together with the tagged views
        // in slots 0 to 11, they fill the 26 slots given to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.personal_benifit_address_tips, 21);
        sViewsWithIds.put(R.id.personal_vip_card_line, 14);
        sViewsWithIds.put(R.id.personal_vip_card_txt, 15);
        sViewsWithIds.put(R.id.personal_vip_card_sub_txt, 16);
        sViewsWithIds.put(R.id.personal_points_line, 17);
        sViewsWithIds.put(R.id.personal_current_credit_layout, 12);
        sViewsWithIds.put(R.id.personal_current_points_layout, 19);
        sViewsWithIds.put(R.id.personal_current_points_txt, 20);
        sViewsWithIds.put(R.id.personal_current_points_tips, 18);
        sViewsWithIds.put(R.id.personal_vip_rights, 13);
        sViewsWithIds.put(R.id.personal_custom_service_red_point, 22);
        sViewsWithIds.put(R.id.personal_custom_service_txt, 23);
        sViewsWithIds.put(R.id.personal_new_version_red_point, 24);
        sViewsWithIds.put(R.id.personal_new_version_text, 25);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout creditLayout;
    @NonNull
    private final android.widget.TextView creditText;
    @NonNull
    private final android.widget.LinearLayout pointsLayout;
    @NonNull
    private final android.widget.LinearLayout currentPointsLayout;
    @NonNull
    private final android.widget.LinearLayout vipCardLayout;
    @NonNull
    private final android.widget.LinearLayout customServiceLayout;
    @NonNull
    private final android.widget.LinearLayout newVersionLayout;
    /**
     * The ten stub fields are created when first needed in executeBindings and kept for the life
     * of the binding. A field's name does not tell which click it serves, so trace it through
     * executeBindings and the stub's onClick.
     */
    @Nullable
    private CreditClickListener pointsListener;
    @Nullable
    private VipRightsClickListener logoutListener;
    @Nullable
    private AvatarClickListener creditListener;
    @Nullable
    private ServiceClickListener profileListener;
    @Nullable
    private CustomServiceClickListener vipListener;
    @Nullable
    private VipCardClickListener avatarListener;
    @Nullable
    private ProfileClickListener accountListener;
    @Nullable
    private PointsClickListener feedbackListener;
    @Nullable
    private NewVersionClickListener newVersionListener;
    @Nullable
    private CurrentPointsClickListener serviceListener;

    @Override
    public void setPresenter(@Nullable com.netease.plus.repository.MyHomeViewModel Presenter) {

        this.presenter = Presenter;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    public void setUserInfo(@Nullable UserInfo UserInfo) {

        this.userInfo = UserInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userInfoJavaLangStringCurrentCredit = null;
        UserInfo userInfo = this.userInfo;
        MyHomeViewModel presenter = this.presenter;
        CustomServiceClickListener presenterchooseShare1 = null;
        AvatarClickListener presenterchooseGift = null;
        CreditClickListener presenterchooseService = null;
        CurrentPointsClickListener presenterchoosePoints = null;
        ServiceClickListener presenterchoosePayMember = null;
        NewVersionClickListener presenterchooseMallOrder = null;
        PointsClickListener presenterchooseSetting = null;
        ProfileClickListener presenterchooseCredit = null;
        VipCardClickListener presenterchooseWallet = null;
        VipRightsClickListener presenterchooseVipRights = null;

        // Example: currentCredit 1200 gives "1200". Bit 0x4 alone also enters this branch, so the
        // first pass shows "0" if no user info was set.
        if ((dirtyFlags & 0x5L) != 0) {

                // a missing user shows a credit of 0
                long userInfoCurrentCredit = 0L;
                if (userInfo != null) {
                    userInfoCurrentCredit = userInfo.currentCredit;
                }
                userInfoJavaLangStringCurrentCredit = java.lang.String.valueOf(userInfoCurrentCredit);
        }
        if ((dirtyFlags & 0x6L) != 0) {



                // With a null presenter no stub is touched and every local listener stays null, so
                // the setOnClickListener calls below remove the old handlers. The cached stubs
                // keep the previous presenter but are no longer attached.
                if (presenter != null) {
                    if (vipListener == null) {
                        vipListener = new CustomServiceClickListener();
                    }
                    // For a non-null presenter setPresenter returns the stub itself, so each local
                    // here is the cached stub, now holding the current presenter.
                    presenterchooseShare1 = vipListener.setPresenter(presenter);
                    if (creditListener == null) {
                        creditListener = new AvatarClickListener();
                    }
                    presenterchooseGift = creditListener.setPresenter(presenter);
                    if (pointsListener == null) {
                        pointsListener = new CreditClickListener();
                    }
                    presenterchooseService = pointsListener.setPresenter(presenter);
                    if (serviceListener == null) {
                        serviceListener = new CurrentPointsClickListener();
                    }
                    presenterchoosePoints = serviceListener.setPresenter(presenter);
                    if (profileListener == null) {
                        profileListener = new ServiceClickListener();
                    }
                    presenterchoosePayMember = profileListener.setPresenter(presenter);
                    if (newVersionListener == null) {
                        newVersionListener = new NewVersionClickListener();
                    }
                    presenterchooseMallOrder = newVersionListener.setPresenter(presenter);
                    if (feedbackListener == null) {
                        feedbackListener = new PointsClickListener();
                    }
                    presenterchooseSetting = feedbackListener.setPresenter(presenter);
                    if (accountListener == null) {
                        accountListener = new ProfileClickListener();
                    }
                    presenterchooseCredit = accountListener.setPresenter(presenter);
                    if (avatarListener == null) {
                        avatarListener = new VipCardClickListener();
                    }
                    presenterchooseWallet = avatarListener.setPresenter(presenter);
                    if (logoutListener == null) {
                        logoutListener = new VipRightsClickListener();
                    }
                    presenterchooseVipRights = logoutListener.setPresenter(presenter);
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Routes that result, judged by the method each stub calls: creditLayout to
            // onCreditClick, pointsLayout to onVipRightsClick, currentPointsLayout to onGiftClick,
            // vipCardLayout to onWalletClick, customServiceLayout to onMallOrderClick,
            // newVersionLayout to onServiceClick, helpLayout to onPointsClick, profileLayout to
            // onSettingClick, vipLayout to showShareDialog and vipEntryLayout to onPayMemberClick.
            this.creditLayout.setOnClickListener(presenterchooseCredit);
            this.pointsLayout.setOnClickListener(presenterchooseVipRights);
            this.currentPointsLayout.setOnClickListener(presenterchooseGift);
            this.vipCardLayout.setOnClickListener(presenterchooseWallet);
            this.customServiceLayout.setOnClickListener(presenterchooseMallOrder);
            this.newVersionLayout.setOnClickListener(presenterchooseService);
            this.helpLayout.setOnClickListener(presenterchoosePoints);
            this.profileLayout.setOnClickListener(presenterchooseSetting);
            this.vipLayout.setOnClickListener(presenterchooseShare1);
            this.vipEntryLayout.setOnClickListener(presenterchoosePayMember);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // creditText always gets a non-null string here, because the branch above turns a
            // missing user into "0".
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.creditText, userInfoJavaLangStringCurrentCredit);
        }
    }
    // Listener Stub Implementations
    public static class CreditClickListener implements android.view.View.OnClickListener{
        private MyHomeViewModel value;
        /**
         * Returning null for a null presenter lets the result go straight to setOnClickListener
         * and clear the handler; every stub below repeats this pattern.
         */
        public CreditClickListener setPresenter(MyHomeViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Attached to newVersionLayout through pointsListener. onClick dereferences the
            // presenter, and executeBindings attaches a stub only after giving it a non-null one.
            this.value.onServiceClick(arg0); 
        }
}
    /**
     * Attached to pointsLayout through logoutListener.
     */
    public static class VipRightsClickListener implements android.view.View.OnClickListener{
        private MyHomeViewModel value;
        public VipRightsClickListener setPresenter(MyHomeViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onVipRightsClick(arg0); 
        }
}
    /**
     * Attached to currentPointsLayout through creditListener.
     */
    public static class AvatarClickListener implements android.view.View.OnClickListener{
        private MyHomeViewModel value;
        public AvatarClickListener setPresenter(MyHomeViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onGiftClick(arg0);

        }
}
    /**
     * Attached to vipEntryLayout through profileListener.
     */
    public static class ServiceClickListener implements android.view.View.OnClickListener{
        private MyHomeViewModel value;
        public ServiceClickListener setPresenter(MyHomeViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onPayMemberClick(arg0); 
        }
}
    /**
     * Attached to vipLayout through vipListener.
     */
    public static class CustomServiceClickListener implements android.view.View.OnClickListener{
        private MyHomeViewModel value;
        public CustomServiceClickListener setPresenter(MyHomeViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.showShareDialog(arg0); 
        }
}
    /**
     * Attached to vipCardLayout through avatarListener.
     */
    public static class VipCardClickListener implements android.view.View.OnClickListener{
        private MyHomeViewModel value;
        public VipCardClickListener setPresenter(MyHomeViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onWalletClick(arg0); 
        }
}
    /**
     * Attached to creditLayout through accountListener.
     */
    public static class ProfileClickListener implements android.view.View.OnClickListener{
        private MyHomeViewModel value;
        public ProfileClickListener setPresenter(MyHomeViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onCreditClick(arg0);

        }
}
    /**
     * Attached to profileLayout through feedbackListener.
     */
    public static class PointsClickListener implements android.view.View.OnClickListener{
        private MyHomeViewModel value;
        public PointsClickListener setPresenter(MyHomeViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSettingClick(arg0);

        }
}
    /**
     * Attached to customServiceLayout through newVersionListener.
     */
    public static class NewVersionClickListener implements android.view.View.OnClickListener{
        private MyHomeViewModel value;
        public NewVersionClickListener setPresenter(MyHomeViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onMallOrderClick(arg0);

        }
}
    /**
     * Attached to helpLayout through serviceListener.
     */
    public static class CurrentPointsClickListener implements android.view.View.OnClickListener{
        private MyHomeViewModel value;
        public CurrentPointsClickListener setPresenter(MyHomeViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onPointsClick(arg0); 
        }
}
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PersonalFragmentBinding2(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private PersonalFragmentBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 0, 4, 5 and 10 to 25 go to the superclass, which owns rootLayout, helpLayout,
        // profileLayout, vipLayout and vipEntryLayout among others. Slots 1 to 3 and 6 to 9 are
        // the layouts and the text view this class keeps itself.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[21]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.TextView) bindings[20]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.LinearLayout) bindings[5]
            , (android.view.View) bindings[17]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[4]
            , (android.view.View) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[13]
            );
        this.rootLayout.setTag(null);
        this.creditLayout = (android.widget.LinearLayout) bindings[1];
        this.creditLayout.setTag(null);
        this.creditText = (android.widget.TextView) bindings[2];
        this.creditText.setTag(null);
        this.pointsLayout = (android.widget.LinearLayout) bindings[3];
        this.pointsLayout.setTag(null);
        this.currentPointsLayout = (android.widget.LinearLayout) bindings[6];
        this.currentPointsLayout.setTag(null);
        this.vipCardLayout = (android.widget.LinearLayout) bindings[7];
        this.vipCardLayout.setTag(null);
        this.customServiceLayout = (android.widget.LinearLayout) bindings[8];
        this.customServiceLayout.setTag(null);
        this.newVersionLayout = (android.widget.LinearLayout) bindings[9];
        this.newVersionLayout.setTag(null);
        this.helpLayout.setTag(null);
        this.profileLayout.setTag(null);
        this.vipLayout.setTag(null);
        this.vipEntryLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x4 is set, and both branch masks 0x5 and 0x6 include it, so the first pass
                // formats the credit and attaches listeners, which stay null until a presenter
                // exists.
                mDirtyFlags = 0x4L;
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
        // Ids 53 and 28 are the property ids that the two setters announce.
        if (53 == variableId) {
            setUserInfo((UserInfo) variable);
        }
        else if (28 == variableId) {
            setPresenter((MyHomeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so a change inside UserInfo after setUserInfo does not
        // show until the user info is set again or the binding is invalidated.
        switch (localFieldId) {
        }
        return false;
    }

}
