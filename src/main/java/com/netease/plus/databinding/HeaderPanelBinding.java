/*
 * Holds the views of the personal page body and two bindable variables: the user data and the
 * MyHomeViewModel presenter. The subclass passes the views in constructor order and implements the
 * two setters, which store into userInfo and presenter for its bindings to read. Each inclusion of
 * the layout is a separate binding with its own copy of these fields and variables.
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
import com.netease.plus.vo.UserInfo;

/**
 * Base of the personal page body (fragment_personal_body), included twice in fragment_personal:
 * credit and points, the VIP card entry, and the rows of the page. The points divider is accepted
 * and not stored.
 */
public abstract class HeaderPanelBinding extends ViewDataBinding {
    /**
     * Like every view here, a final reference set once in the constructor.
     */
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView unconfirmedDot;
    @NonNull
    public final LinearLayout loggedInLayout;
    @NonNull
    public final LinearLayout pointsLayout;
    @NonNull
    public final RelativeLayout rechargeLayout;
    @NonNull
    public final TextView pointsText;
    @NonNull
    public final ImageView customServiceIcon;
    @NonNull
    public final TextView customServiceLabel;
    @NonNull
    public final ImageView newVersionDot;
    @NonNull
    public final TextView newVersionLabel;
    @NonNull
    public final LinearLayout helpLayout;
    @NonNull
    public final LinearLayout profileLayout;
    @NonNull
    public final LinearLayout vipLayout;
    @NonNull
    public final LinearLayout vipEntryLayout;
    /**
     * Typed as a plain View, not a layout, since it holds no children.
     */
    @NonNull
    public final View vipEntryDivider;
    @NonNull
    public final TextView vipSubtitleText;
    @NonNull
    public final TextView vipTitleText;
    @NonNull
    public final TextView privilegeText;
    /**
     * Nullable, so expressions the subclass binds from it must cope with null.
     */
    @Bindable
    protected UserInfo userInfo;
    @Bindable
    protected MyHomeViewModel presenter;

    /**
     * Arguments match fields by position, and pointsDivider sits between helpLayout and
     * profileLayout, so a view must still be passed in that spot even though it is dropped.
     */
    protected HeaderPanelBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout rootLayout, TextView unconfirmedDot, LinearLayout loggedInLayout
            , LinearLayout pointsLayout, RelativeLayout rechargeLayout, TextView pointsText
            , ImageView customServiceIcon, TextView customServiceLabel, ImageView newVersionDot
            , TextView newVersionLabel, LinearLayout helpLayout, View pointsDivider
            , LinearLayout profileLayout, LinearLayout vipLayout, LinearLayout vipEntryLayout
            , View vipEntryDivider, TextView vipSubtitleText, TextView vipTitleText, TextView privilegeText) {
        // The local field count goes to ViewDataBinding, which sizes its set of observed fields
        // from it.
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.unconfirmedDot = unconfirmedDot;
        this.loggedInLayout = loggedInLayout;
        this.pointsLayout = pointsLayout;
        this.rechargeLayout = rechargeLayout;
        this.pointsText = pointsText;
        this.customServiceIcon = customServiceIcon;
        this.customServiceLabel = customServiceLabel;
        this.newVersionDot = newVersionDot;
        this.newVersionLabel = newVersionLabel;
        this.helpLayout = helpLayout;
        this.profileLayout = profileLayout;
        this.vipLayout = vipLayout;
        this.vipEntryLayout = vipEntryLayout;
        this.vipEntryDivider = vipEntryDivider;
        this.vipSubtitleText = vipSubtitleText;
        this.vipTitleText = vipTitleText;
        this.privilegeText = privilegeText;
    }

    /**
     * Accepts null; the new value replaces the presenter the subclass's bindings read.
     */
    public abstract void setPresenter(@Nullable MyHomeViewModel presenter);

    /**
     * Accepts null; the new value replaces the user data the subclass's bindings read.
     */
    public abstract void setUserInfo(@Nullable UserInfo userInfo);
}
