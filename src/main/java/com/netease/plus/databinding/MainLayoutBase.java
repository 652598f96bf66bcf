/*
 * Holds fixed references to the main page views: a content frame and root ConstraintLayout, a
 * download bar, a notice bar and five bottom tabs. The subclass passes them in constructor order.
 * No bindable variables or setters are declared, so every change to these views comes from code
 * holding the references. Each tab is the same trio of container, icon and label, so code that
 * switches tabs can treat the five alike.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base of MainBinding (activity_main): the page frame, the download and notice bars and the five
 * bottom tabs.
 */
public abstract class MainLayoutBase extends ViewDataBinding {

    /**
     * A LinearLayout for the bottom bar; the tab fields below are separate references, not looked
     * up through it.
     */
    @NonNull
    public final android.widget.LinearLayout bottomNavigation;
    /**
     * The download fields form one bar: button text, game icon and name, total size, a progress
     * layout with its text, and an image view named downloadingGif, with downloadTips as the bar's
     * container.
     */
    @NonNull
    public final android.widget.TextView downloadButton;
    @NonNull
    public final android.widget.ImageView downloadGameIcon;
    @NonNull
    public final android.widget.RelativeLayout downloadProgressLayout;
    @NonNull
    public final android.widget.TextView downloadProgressText;
    @NonNull
    public final android.widget.ImageView downloadingGif;
    @NonNull
    public final android.widget.LinearLayout downloadTips;
    @NonNull
    public final android.widget.TextView downloadGameName;
    @NonNull
    public final android.widget.TextView downloadTotalSize;
    /**
     * The notice fields form a second bar: icon, title, content and button text, with noticeTips
     * as its container.
     */
    @NonNull
    public final android.widget.TextView noticeButton;
    @NonNull
    public final android.widget.TextView noticeContent;
    @NonNull
    public final android.widget.ImageView noticeIcon;
    @NonNull
    public final android.widget.LinearLayout noticeTips;
    @NonNull
    public final android.widget.TextView noticeTitle;
    /**
     * A FrameLayout kept apart from mainLayout, the ConstraintLayout below.
     */
    @NonNull
    public final android.widget.FrameLayout mainFrameLayout;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mainLayout;
    /**
     * Tab views come in groups of three, container, icon and label, in the order benefit, game,
     * home, mall, personal; this order is alphabetical and need not match their order on screen.
     */
    @NonNull
    public final android.widget.LinearLayout tabBenefit;
    @NonNull
    public final android.widget.ImageView tabBenefitIcon;
    @NonNull
    public final android.widget.TextView tabBenefitText;
    @NonNull
    public final android.widget.LinearLayout tabGame;
    @NonNull
    public final android.widget.ImageView tabGameIcon;
    @NonNull
    public final android.widget.TextView tabGameText;
    @NonNull
    public final android.widget.LinearLayout tabHome;
    @NonNull
    public final android.widget.ImageView tabHomeIcon;
    @NonNull
    public final android.widget.TextView tabHomeText;
    @NonNull
    public final android.widget.LinearLayout tabMall;
    @NonNull
    public final android.widget.ImageView tabMallIcon;
    @NonNull
    public final android.widget.TextView tabMallText;
    @NonNull
    public final android.widget.LinearLayout tabPersonal;
    @NonNull
    public final android.widget.ImageView tabPersonalIcon;
    @NonNull
    public final android.widget.TextView tabPersonalText;

    /**
     * Thirty-one views arrive by position in field order; adding one means a field, a parameter in
     * the right place and an assignment, or later arguments shift onto wrong fields of the same
     * type.
     */
    protected MainLayoutBase(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout bottomNavigation
        , android.widget.TextView downloadButton
        , android.widget.ImageView downloadGameIcon
        , android.widget.RelativeLayout downloadProgressLayout
        , android.widget.TextView downloadProgressText
        , android.widget.ImageView downloadingGif
        , android.widget.LinearLayout downloadTips
        , android.widget.TextView downloadGameName
        , android.widget.TextView downloadTotalSize
        , android.widget.TextView noticeButton
        , android.widget.TextView noticeContent
        , android.widget.ImageView noticeIcon
        , android.widget.LinearLayout noticeTips
        , android.widget.TextView noticeTitle
        , android.widget.FrameLayout mainFrameLayout
        , androidx.constraintlayout.widget.ConstraintLayout mainLayout
        , android.widget.LinearLayout tabBenefit
        , android.widget.ImageView tabBenefitIcon
        , android.widget.TextView tabBenefitText
        , android.widget.LinearLayout tabGame
        , android.widget.ImageView tabGameIcon
        , android.widget.TextView tabGameText
        , android.widget.LinearLayout tabHome
        , android.widget.ImageView tabHomeIcon
        , android.widget.TextView tabHomeText
        , android.widget.LinearLayout tabMall
        , android.widget.ImageView tabMallIcon
        , android.widget.TextView tabMallText
        , android.widget.LinearLayout tabPersonal
        , android.widget.ImageView tabPersonalIcon
        , android.widget.TextView tabPersonalText
    ) {
        // The local field count is passed on unchanged; this class declares no observable
        // variables of its own.
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomNavigation = bottomNavigation;
        this.downloadButton = downloadButton;
        this.downloadGameIcon = downloadGameIcon;
        this.downloadProgressLayout = downloadProgressLayout;
        this.downloadProgressText = downloadProgressText;
        this.downloadingGif = downloadingGif;
        this.downloadTips = downloadTips;
        this.downloadGameName = downloadGameName;
        this.downloadTotalSize = downloadTotalSize;
        this.noticeButton = noticeButton;
        this.noticeContent = noticeContent;
        this.noticeIcon = noticeIcon;
        this.noticeTips = noticeTips;
        this.noticeTitle = noticeTitle;
        this.mainFrameLayout = mainFrameLayout;
        this.mainLayout = mainLayout;
        this.tabBenefit = tabBenefit;
        this.tabBenefitIcon = tabBenefitIcon;
        this.tabBenefitText = tabBenefitText;
        this.tabGame = tabGame;
        this.tabGameIcon = tabGameIcon;
        this.tabGameText = tabGameText;
        this.tabHome = tabHome;
        this.tabHomeIcon = tabHomeIcon;
        this.tabHomeText = tabHomeText;
        this.tabMall = tabMall;
        this.tabMallIcon = tabMallIcon;
        this.tabMallText = tabMallText;
        this.tabPersonal = tabPersonal;
        this.tabPersonalIcon = tabPersonalIcon;
        // Fields are final, so they are set only here and stay fixed for the binding's life.
        this.tabPersonalText = tabPersonalText;
    }
}
