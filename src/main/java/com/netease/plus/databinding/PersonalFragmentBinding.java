/*
 * Binds a profile screen to a UserInfo, a logged-in flag and a MyHomeViewModel, plus two panels
 * included from the same body layout. Each setter stores its value, ORs a bit into mDirtyFlags,
 * notifies its property id and requests a rebind. executeBindings copies and clears the bits under
 * the lock and, through bit masks, touches only the views whose inputs changed. Clicks go through
 * three small listener classes that wrap the view model; one instance of each is cached and
 * re-pointed rather than recreated. Both includes follow the parent through invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.netease.plus.R;
import com.netease.plus.view.CustomScrollView;
import com.netease.plus.view.CustomViewFlipper;

public class PersonalFragmentBinding extends FragmentUserBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(43);
        // Slot 2 holds an include of fragment_personal_body bound into slot 11, and slot 7 holds
        // another bound into slot 12; the super call reads these as two separate
        // HeaderPanelBinding objects.
        sIncludes.setIncludes(2, 
            new String[] {"fragment_personal_body"},
            new int[] {11},
            new int[] {R.layout.fragment_personal_body});
        sIncludes.setIncludes(7, 
            new String[] {"fragment_personal_body"},
            new int[] {12},
            new int[] {R.layout.fragment_personal_body});
        // Id lookups fill slots 13 to 42. Slots 0 to 10 are tagged views, and slots 11 and 12
        // receive the two include bindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.personal_reload_layout, 13);
        sViewsWithIds.put(R.id.personal_reload, 14);
        sViewsWithIds.put(R.id.personal_scroll_view, 15);
        sViewsWithIds.put(R.id.personal_top_layout, 16);
        sViewsWithIds.put(R.id.personal_login_layout, 17);
        sViewsWithIds.put(R.id.personal_user_icon_layout, 18);
        sViewsWithIds.put(R.id.personal_user_info_icon, 19);
        sViewsWithIds.put(R.id.personal_user_info_ring, 20);
        sViewsWithIds.put(R.id.personal_user_info_frame, 21);
        sViewsWithIds.put(R.id.personal_user_layout, 22);
        sViewsWithIds.put(R.id.personal_achieve_level, 23);
        sViewsWithIds.put(R.id.personal_vip_pic, 24);
        sViewsWithIds.put(R.id.personal_user_num_layout, 25);
        sViewsWithIds.put(R.id.personal_message_layout, 26);
        sViewsWithIds.put(R.id.personal_history_icon, 27);
        sViewsWithIds.put(R.id.personal_history_tips, 28);
        sViewsWithIds.put(R.id.personal_no_login_layout, 29);
        sViewsWithIds.put(R.id.personal_supreme_scroll_view, 30);
        sViewsWithIds.put(R.id.personal_supreme_top_layout, 31);
        sViewsWithIds.put(R.id.personal_supreme_info_layout, 32);
        sViewsWithIds.put(R.id.personal_supreme_user_icon_layout, 33);
        sViewsWithIds.put(R.id.personal_supreme_user_info_icon, 34);
        sViewsWithIds.put(R.id.personal_supreme_user_info_ring, 35);
        sViewsWithIds.put(R.id.personal_supreme_user_info_frame, 36);
        sViewsWithIds.put(R.id.personal_supreme_achieve_level, 37);
        sViewsWithIds.put(R.id.personal_supreme_vip_icon, 38);
        sViewsWithIds.put(R.id.personal_supreme_flipper, 39);
        sViewsWithIds.put(R.id.personal_supreme_message_layout, 40);
        sViewsWithIds.put(R.id.personal_supreme_history_icon, 41);
        sViewsWithIds.put(R.id.personal_supreme_history_tips, 42);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.RelativeLayout loginLayout;
    @NonNull
    private final android.widget.RelativeLayout topLayout;
    @NonNull
    private final android.widget.TextView nicknameText2;
    @NonNull
    private final android.widget.TextView userIdText;
    @NonNull
    private final android.widget.TextView messageText;
    @NonNull
    private final android.widget.TextView supremeUserIdText;
    /**
     * Each listener is created on first use and then pointed at each new view model, so the views
     * keep the same listener objects across rebinds.
     */
    private PersonalTapClickListener cachedTapListener;
    private PersonalNavClickListener cachedNavListener;
    private PersonalActionClickListener cachedOpListener;
    /**
     * Bits: 0x1 header include changed, 0x2 footer include changed, 0x4 userInfo, 0x8 loggedIn,
     * 0x10 viewModel, 0x20 full refresh. Starting at -1 keeps hasPendingBindings true until the
     * first pass.
     */
    private long mDirtyFlags = -1L;

    public PersonalFragmentBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }
    private PersonalFragmentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 covers the two includes, which onFieldChange handles as ids 0
        // and 1. Each argument is cast from a fixed slot, so these numbers and the static tables
        // must change together.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[28]
            , (HeaderPanelBinding) bindings[11]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.TextView) bindings[14]
            , (android.widget.LinearLayout) bindings[13]
            , (CustomScrollView) bindings[15]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.RelativeLayout) bindings[7]
            , (CustomViewFlipper) bindings[39]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[41]
            , (android.widget.ImageView) bindings[42]
            , (android.widget.LinearLayout) bindings[32]
            , (HeaderPanelBinding) bindings[12]
            , (android.widget.RelativeLayout) bindings[40]
            , (android.widget.TextView) bindings[8]
            , (CustomScrollView) bindings[30]
            , (android.widget.RelativeLayout) bindings[31]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.ImageView) bindings[38]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.ImageView) bindings[24]
        );
        // None of the views in slots 0 to 10 is in sViewsWithIds; each is found by its binding
        // tag, and the tags on all eleven are cleared here and below.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.loginLayout = (android.widget.RelativeLayout) bindings[10];
        this.loginLayout.setTag(null);
        this.topLayout = (android.widget.RelativeLayout) bindings[2];
        this.topLayout.setTag(null);
        this.nicknameText2 = (android.widget.TextView) bindings[3];
        this.nicknameText2.setTag(null);
        this.userIdText = (android.widget.TextView) bindings[4];
        this.userIdText.setTag(null);
        this.messageText = (android.widget.TextView) bindings[5];
        this.messageText.setTag(null);
        this.supremeUserIdText = (android.widget.TextView) bindings[9];
        this.supremeUserIdText.setTag(null);
        this.marqueeLayout.setTag(null);
        this.settingsIcon.setTag(null);
        this.balanceText.setTag(null);
        this.taskIcon.setTag(null);
        setRootTag(root);
        // The full-refresh bit makes the first pass run every branch of executeBindings.
        invalidateAll();
    }

	/**
	 * Forwards clicks to the view model's onInfoClick. setValue returns null when given null, so
	 * the getter yields no listener for a missing view model. onClick dereferences value, so the
	 * listener must be attached only after a non-null setValue.
	 */
	public static class PersonalNavClickListener implements android.view.View.OnClickListener{
		private com.netease.plus.repository.MyHomeViewModel value;
		public PersonalNavClickListener setValue(com.netease.plus.repository.MyHomeViewModel value) {
			this.value = value;
			return value == null ? null : this;
		}
		@Override
		public void onClick(android.view.View arg0) {
			this.value.onInfoClick(arg0);
		}
	}

	/**
	 * Same pattern, forwarding to onSupremeClick; executeBindings attaches it to loginLayout.
	 */
	public static class PersonalTapClickListener implements android.view.View.OnClickListener{
		private com.netease.plus.repository.MyHomeViewModel value;
		public PersonalTapClickListener setValue(com.netease.plus.repository.MyHomeViewModel value) {
			this.value = value;
			return value == null ? null : this;
		}
		@Override
		public void onClick(android.view.View arg0) {
			this.value.onSupremeClick(arg0);
		}
	}
	/**
	 * Same pattern, forwarding to showLoginDialog; executeBindings attaches it to messageText.
	 */
	public static class PersonalActionClickListener implements android.view.View.OnClickListener{
		private com.netease.plus.repository.MyHomeViewModel value;
		public PersonalActionClickListener setValue(com.netease.plus.repository.MyHomeViewModel value) {
			this.value = value;
			return value == null ? null : this;
		}
		@Override
		public void onClick(android.view.View arg0) {
			this.value.showLoginDialog(arg0);
		}
	}

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any pending bits are replaced by 0x20, and every mask in executeBindings (0x24,
                // 0x30, 0x38) includes it. Both includes are also invalidated, so their own next
                // passes run in full.
                mDirtyFlags = 0x20L;
        }
        headerInclude.invalidateAll();
        footerInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Own bits are checked first, then the header, then the footer; the lock covers only the
        // read of mDirtyFlags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (headerInclude.hasPendingBindings()) {
            return true;
        }
        if (footerInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids return false and change nothing; a wrongly typed value throws
        // ClassCastException.
        boolean variableSet = true;
        if (53 == variableId) {
            setUserInfo((com.netease.plus.vo.UserInfo) variable);
        }
        else if (54 == variableId) {
            // The variable must be a non-null Boolean, because unboxing null throws
            // NullPointerException.
            setLoggedIn((boolean) variable);
        }
        else if (28 == variableId) {
            setViewModel((com.netease.plus.repository.MyHomeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Example: setUserInfo sets 0x4. In the next pass 0x4 & 0x24 is non-zero, so the four text
     * views are refreshed; 0x4 & 0x38 is zero, so no listener or clickable state changes.
     */
    @Override
    public void setUserInfo(@Nullable com.netease.plus.vo.UserInfo userInfo) {
        this.userInfo = userInfo;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }
    @Override
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.netease.plus.repository.MyHomeViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The owner is passed to both includes so they observe the same lifecycle as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        headerInclude.setLifecycleOwner(lifecycleOwner);
        footerInclude.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any local field id other than 0 and 1 returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeHeaderInclude((HeaderPanelBinding) object, fieldId);
            case 1 :
                return onChangeFooterInclude((HeaderPanelBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0 sets bit 0x1 and returns true; other field ids return false and change
     * nothing. The include itself is brought up to date by executeBindingsOn at the end of each
     * pass.
     */
    private boolean onChangeHeaderInclude(HeaderPanelBinding HeaderInclude, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }
    /**
     * Same rule as the header, using bit 0x2.
     */
    private boolean onChangeFooterInclude(HeaderPanelBinding FooterInclude, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the bits under the lock means a setter that runs during the pass
        // marks the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.netease.plus.vo.UserInfo userInfo = this.userInfo;
        java.lang.String userInfoNickName = null;
        boolean loggedIn = this.loggedIn;
        com.netease.plus.repository.MyHomeViewModel viewModel = this.viewModel;
        java.lang.String userInfoOuId = null;
        PersonalTapClickListener viewModelTapListener = null;
        PersonalActionClickListener viewModelOpListener = null;
        PersonalNavClickListener viewModelNavListener = null;

        // A null userInfo leaves both strings null, and those nulls are then written to the text
        // views.
        if ((dirtyFlags & 0x24L) != 0) {

                if (userInfo != null) {
                    // read userInfo.nickName
                    userInfoNickName = userInfo.nickName;
                    // read userInfo.ouId
                    userInfoOuId = userInfo.ouId;
                }
        }

        // Mask 0x38 (loggedIn, viewModel or full refresh) guards the nav listener, because the two
        // icons need it together with the current login flag. The inner 0x30 check limits the tap
        // and op listeners to view model changes and full refreshes.
        if ((dirtyFlags & 0x38L) != 0) {

                if ((dirtyFlags & 0x30L) != 0) {

                        // With a null view model the locals stay null and the views below get null
                        // listeners; the cached objects keep their previous view model.
                        if (viewModel != null) {
                            cachedTapListener = getViewModelTapListenerAndroidViewViewOnClickListener(cachedTapListener, viewModel);
                            viewModelTapListener = cachedTapListener;
                            cachedOpListener = getViewModelOpListenerAndroidViewViewOnClickListener(cachedOpListener, viewModel);
                            viewModelOpListener = cachedOpListener;
                        }
                }

                // Example: after setLoggedIn alone, dirtyFlags is 0x8. 0x8 & 0x38 passes and 0x8 &
                // 0x30 fails, so only the cached nav listener is fetched again for the icons.
                if (viewModel != null) {
                    cachedNavListener = getViewModelNavListenerAndroidViewViewOnClickListener(cachedNavListener, viewModel);
                    viewModelNavListener = cachedNavListener;
                }
        }
        // loginLayout gets the tap listener (onSupremeClick), and messageText gets the op listener
        // (showLoginDialog).
        if ((dirtyFlags & 0x30L) != 0) {

            this.loginLayout.setOnClickListener(viewModelTapListener);
            this.messageText.setOnClickListener(viewModelOpListener);
        }
        // nicknameText2 and balanceText both show nickName; userIdText and supremeUserIdText both
        // show ouId.
        if ((dirtyFlags & 0x24L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nicknameText2, userInfoNickName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userIdText, userInfoOuId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.supremeUserIdText, userInfoOuId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.balanceText, userInfoNickName);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            // the icons are only clickable while logged in
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.settingsIcon, viewModelNavListener, loggedIn);
            // Both icons share the one nav listener instance.
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.taskIcon, viewModelNavListener, loggedIn);
        }
        // The includes run their pending bindings after this binding's own views are set.
        executeBindingsOn(headerInclude);
        executeBindingsOn(footerInclude);
    }
	// Listener Stub Implementations
	private PersonalNavClickListener getViewModelNavListenerAndroidViewViewOnClickListener(PersonalNavClickListener listener, com.netease.plus.repository.MyHomeViewModel value) {
		// A new listener is created only when none is cached. setValue then points it at value and
		// returns it, or returns null when value is null.
		if (listener == null) {
			listener = new PersonalNavClickListener();
		}
		return listener.setValue(value);
	}
	/**
	 * Same lazy create-and-repoint as the nav getter, for the tap listener.
	 */
	private PersonalTapClickListener getViewModelTapListenerAndroidViewViewOnClickListener(PersonalTapClickListener listener, com.netease.plus.repository.MyHomeViewModel value) {
		if (listener == null) {
			listener = new PersonalTapClickListener();
		}
		return listener.setValue(value);
	}
	/**
	 * Same lazy create-and-repoint, for the op listener.
	 */
	private PersonalActionClickListener getViewModelOpListenerAndroidViewViewOnClickListener(PersonalActionClickListener listener, com.netease.plus.repository.MyHomeViewModel value) {
		if (listener == null) {
			listener = new PersonalActionClickListener();
		}
		return listener.setValue(value);
	}
}
