/*
 * Abstract binding base for a user home screen, which keeps references to many image, text, layout
 * and scroll views. These include two HeaderPanelBinding includes, one in the header and one in
 * the footer, and custom scroll and flipper views. Three bindable values, a UserInfo, a
 * MyHomeViewModel and a loggedIn flag, are declared here; subclasses implement the abstract
 * setters that store them and decide how they reach the views. Both included panel bindings are
 * registered as contained bindings, so they are tracked with this one.
 */
package com.netease.plus.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.netease.plus.repository.MyHomeViewModel;
import com.netease.plus.view.CustomScrollView;
import com.netease.plus.view.CustomViewFlipper;
import com.netease.plus.vo.UserInfo;

public abstract class FragmentUserBinding extends ViewDataBinding {
    @NonNull
    public final ImageView avatarView;

    @NonNull
    public final ImageView levelIcon;

    @NonNull
    public final ImageView vipIcon;

    /**
     * One of two HeaderPanelBinding includes; footerInclude is the other, each bound separately.
     */
    @NonNull
    public final HeaderPanelBinding headerInclude;

    @NonNull
    public final RelativeLayout statsLayout;

    @NonNull
    public final LinearLayout bannerLayout;

    @NonNull
    public final TextView nicknameText;

    @NonNull
    public final LinearLayout orderLayout;

    /**
     * CustomScrollView is also the type of mainScroll, so the screen has two scroll containers of
     * this kind.
     */
    @NonNull
    public final CustomScrollView noticeScroll;

    @NonNull
    public final ImageView bellIcon;

    @NonNull
    public final RelativeLayout marqueeLayout;

    /**
     * The CustomViewFlipper sits beside bellIcon and marqueeLayout in the field order.
     */
    @NonNull
    public final CustomViewFlipper noticeFlipper;

    @NonNull
    public final ImageView settingsIcon;

    @NonNull
    public final ImageView messageIcon;

    @NonNull
    public final ImageView scanIcon;

    @NonNull
    public final HeaderPanelBinding footerInclude;

    @NonNull
    public final TextView balanceText;

    @NonNull
    public final CustomScrollView mainScroll;

    @NonNull
    public final RelativeLayout menuLayout;

    @NonNull
    public final ImageView giftIcon;

    @NonNull
    public final ImageView couponIcon;

    @NonNull
    public final ImageView walletIcon;

    @NonNull
    public final RelativeLayout signLayout;

    @NonNull
    public final ImageView taskIcon;

    @NonNull
    public final ImageView shopIcon;

    @NonNull
    public final ImageView rankIcon;

    @NonNull
    public final ImageView helpIcon;

    @NonNull
    public final ImageView serviceIcon;
    /**
     * These three bindable fields start as null, null and false until a subclass setter assigns
     * them.
     */
    @Bindable
    protected UserInfo userInfo;
    @Bindable
    protected MyHomeViewModel viewModel;
    @Bindable
    protected boolean loggedIn;

    protected FragmentUserBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView avatarView, ImageView levelIcon, ImageView vipIcon
            , HeaderPanelBinding headerInclude, RelativeLayout statsLayout, RelativeLayout perspectiveLayout
            , LinearLayout bannerLayout, TextView nicknameText, LinearLayout orderLayout
            , CustomScrollView noticeScroll, ImageView bellIcon, RelativeLayout marqueeLayout
            , CustomViewFlipper noticeFlipper, ImageView settingsIcon, ImageView messageIcon
            , ImageView scanIcon, LinearLayout signInLayout, HeaderPanelBinding footerInclude
            , RelativeLayout premiumLayout, TextView balanceText, CustomScrollView mainScroll
            , RelativeLayout menuLayout, RelativeLayout exchangeLayout, ImageView giftIcon
            , ImageView couponIcon, ImageView walletIcon, ImageView balanceArrowIcon
            , RelativeLayout signLayout, RelativeLayout premiumBalanceLayout, ImageView taskIcon
            , ImageView shopIcon, ImageView rankIcon, ImageView helpIcon, LinearLayout myPrivilegeLayout
            , LinearLayout vipPrivilegeLayout, ImageView serviceIcon) {
        // The views come in as constructor arguments and are stored in final fields, so each
        // reference is fixed for the life of the binding.
        super(_bindingComponent, _root, _localFieldCount);


        this.avatarView = avatarView;
        this.levelIcon = levelIcon;
        this.vipIcon = vipIcon;
        this.headerInclude = headerInclude;
        // Registering the header include as a child binding lets this binding track and refresh
        // the panel's own bindings.
        setContainedBinding(this.headerInclude);

        this.statsLayout = statsLayout;
        this.bannerLayout = bannerLayout;
        this.nicknameText = nicknameText;
        this.orderLayout = orderLayout;
        this.noticeScroll = noticeScroll;
        this.bellIcon = bellIcon;
        this.marqueeLayout = marqueeLayout;
        this.noticeFlipper = noticeFlipper;
        this.settingsIcon = settingsIcon;
        this.messageIcon = messageIcon;
        this.scanIcon = scanIcon;
        this.footerInclude = footerInclude;
        // The footer include is registered the same way, so both panels are tracked as children of
        // this binding.
        setContainedBinding(this.footerInclude);

        this.balanceText = balanceText;
        this.mainScroll = mainScroll;
        this.menuLayout = menuLayout;
        this.giftIcon = giftIcon;
        this.couponIcon = couponIcon;
        this.walletIcon = walletIcon;
        this.signLayout = signLayout;
        this.taskIcon = taskIcon;
        this.shopIcon = shopIcon;
        this.rankIcon = rankIcon;
        this.helpIcon = helpIcon;
        this.serviceIcon = serviceIcon;
    }

    /**
     * A subclass setter is expected to store the view model and schedule the views to update.
     */
    public abstract void setViewModel(@Nullable MyHomeViewModel viewModel);

    public abstract void setUserInfo(@Nullable UserInfo userInfo);

    /**
     * A primitive boolean, so unlike the two setters above it cannot receive null.
     */
    public abstract void setLoggedIn(boolean loggedIn);

}
