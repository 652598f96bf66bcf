/*
 * Holds fixed references to the share dialog's views, grouped into several share cards, most of
 * them ScrollViews, plus the share target texts. The subclass passes the views in constructor
 * order. No bindable variables or setters are declared, so what each card shows is set by code
 * holding these references. The cards repeat a pattern of avatar, frame pair, texts and a QR code
 * image.
 */
package com.netease.plus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the share dialog binding (dialog_share): the share cards (image, donation, honour,
 * benefit, prize, profile), the share targets and the close button.
 */
public abstract class ShareDialogBinding extends ViewDataBinding {
    /**
     * Benefit card: a ScrollView container with a QR code image, a school text and a status
     * layout.
     */
    @NonNull
    public final android.widget.ScrollView benefitLayout;
    @NonNull
    public final android.widget.ImageView benefitQrCode;
    @NonNull
    public final android.widget.TextView benefitSchoolText;
    @NonNull
    public final android.widget.RelativeLayout benefitStatusLayout;
    /**
     * A TextView; click listeners attach to it like any View.
     */
    @NonNull
    public final android.widget.TextView closeButton;
    /**
     * Donate card: avatar, the two frame image views, count, point and summary texts, and a QR
     * code.
     */
    @NonNull
    public final android.widget.ImageView donateAvatar;
    @NonNull
    public final android.widget.TextView donateCountText;
    /**
     * Each card with an avatar has two frame image views, a default one and a plain one; the
     * honour and profile cards repeat the pair.
     */
    @NonNull
    public final android.widget.ImageView donateDefaultFrame;
    @NonNull
    public final android.widget.ImageView donateFrame;
    @NonNull
    public final android.widget.ScrollView donateLayout;
    @NonNull
    public final android.widget.TextView donatePointText;
    @NonNull
    public final android.widget.ImageView donateQrCode;
    @NonNull
    public final android.widget.TextView donateSummaryText;
    /**
     * Honour card: avatar, badge, the frame pair, medal, slogan and time texts, and a QR code.
     */
    @NonNull
    public final android.widget.ImageView honorAvatar;
    @NonNull
    public final android.widget.ImageView honorBadge;
    @NonNull
    public final android.widget.ImageView honorDefaultFrame;
    @NonNull
    public final android.widget.ImageView honorFrame;
    @NonNull
    public final android.widget.ScrollView honorLayout;
    @NonNull
    public final android.widget.TextView honorMedalText;
    @NonNull
    public final android.widget.ImageView honorQrCode;
    @NonNull
    public final android.widget.TextView honorSloganText;
    @NonNull
    public final android.widget.TextView honorTimeText;
    /**
     * The only card container here that is a LinearLayout; the others are ScrollViews.
     */
    @NonNull
    public final android.widget.LinearLayout imageLayout;
    /**
     * Prize card: prizeImage and a QR code inside prizeLayout; the profile card has its own
     * profilePrizeImage, so the two are filled separately.
     */
    @NonNull
    public final android.widget.ImageView prizeImage;
    @NonNull
    public final android.widget.ScrollView prizeLayout;
    @NonNull
    public final android.widget.ImageView prizeQrCode;
    /**
     * Profile card: avatar, the frame pair, nickname, user name, school and subtitle texts, a
     * prize image and a QR code.
     */
    @NonNull
    public final android.widget.ImageView profileAvatar;
    @NonNull
    public final android.widget.ImageView profileDefaultFrame;
    @NonNull
    public final android.widget.ImageView profileFrame;
    @NonNull
    public final android.widget.ScrollView profileLayout;
    @NonNull
    public final android.widget.TextView profileNickNameText;
    @NonNull
    public final android.widget.ImageView profilePrizeImage;
    @NonNull
    public final android.widget.ImageView profileQrCode;
    @NonNull
    public final android.widget.TextView profileSchoolText;
    @NonNull
    public final android.widget.TextView profileSubtitleText;
    @NonNull
    public final android.widget.TextView profileUserNameText;
    /**
     * The share targets are TextViews; click listeners attach to them like any View.
     */
    @NonNull
    public final android.widget.TextView qqButton;
    @NonNull
    public final android.widget.TextView qzoneButton;
    /**
     * An ImageView kept apart from the cards' own images; it sits among the share targets only
     * because the fields run in alphabetical order.
     */
    @NonNull
    public final android.widget.ImageView sharedImage;
    @NonNull
    public final android.widget.TextView weiboButton;
    @NonNull
    public final android.widget.TextView weixinFriendButton;
    @NonNull
    public final android.widget.TextView weixinTimelineButton;

    /**
     * Forty-two views arrive by position in field order; many neighbours share a type, so a
     * misplaced argument compiles and wires the wrong view.
     */
    protected ShareDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ScrollView benefitLayout
        , android.widget.ImageView benefitQrCode
        , android.widget.TextView benefitSchoolText
        , android.widget.RelativeLayout benefitStatusLayout
        , android.widget.TextView closeButton
        , android.widget.ImageView donateAvatar
        , android.widget.TextView donateCountText
        , android.widget.ImageView donateDefaultFrame
        , android.widget.ImageView donateFrame
        , android.widget.ScrollView donateLayout
        , android.widget.TextView donatePointText
        , android.widget.ImageView donateQrCode
        , android.widget.TextView donateSummaryText
        , android.widget.ImageView honorAvatar
        , android.widget.ImageView honorBadge
        , android.widget.ImageView honorDefaultFrame
        , android.widget.ImageView honorFrame
        , android.widget.ScrollView honorLayout
        , android.widget.TextView honorMedalText
        , android.widget.ImageView honorQrCode
        , android.widget.TextView honorSloganText
        , android.widget.TextView honorTimeText
        , android.widget.LinearLayout imageLayout
        , android.widget.ImageView prizeImage
        , android.widget.ScrollView prizeLayout
        , android.widget.ImageView prizeQrCode
        , android.widget.ImageView profileAvatar
        , android.widget.ImageView profileDefaultFrame
        , android.widget.ImageView profileFrame
        , android.widget.ScrollView profileLayout
        , android.widget.TextView profileNickNameText
        , android.widget.ImageView profilePrizeImage
        , android.widget.ImageView profileQrCode
        , android.widget.TextView profileSchoolText
        , android.widget.TextView profileSubtitleText
        , android.widget.TextView profileUserNameText
        , android.widget.TextView qqButton
        , android.widget.TextView qzoneButton
        , android.widget.ImageView sharedImage
        , android.widget.TextView weiboButton
        , android.widget.TextView weixinFriendButton
        , android.widget.TextView weixinTimelineButton
    ) {
        // The local field count goes straight to ViewDataBinding; this class adds no observable
        // fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.benefitLayout = benefitLayout;
        this.benefitQrCode = benefitQrCode;
        this.benefitSchoolText = benefitSchoolText;
        this.benefitStatusLayout = benefitStatusLayout;
        this.closeButton = closeButton;
        this.donateAvatar = donateAvatar;
        this.donateCountText = donateCountText;
        this.donateDefaultFrame = donateDefaultFrame;
        this.donateFrame = donateFrame;
        this.donateLayout = donateLayout;
        this.donatePointText = donatePointText;
        this.donateQrCode = donateQrCode;
        this.donateSummaryText = donateSummaryText;
        this.honorAvatar = honorAvatar;
        this.honorBadge = honorBadge;
        this.honorDefaultFrame = honorDefaultFrame;
        this.honorFrame = honorFrame;
        this.honorLayout = honorLayout;
        this.honorMedalText = honorMedalText;
        this.honorQrCode = honorQrCode;
        this.honorSloganText = honorSloganText;
        this.honorTimeText = honorTimeText;
        this.imageLayout = imageLayout;
        this.prizeImage = prizeImage;
        this.prizeLayout = prizeLayout;
        this.prizeQrCode = prizeQrCode;
        this.profileAvatar = profileAvatar;
        this.profileDefaultFrame = profileDefaultFrame;
        this.profileFrame = profileFrame;
        this.profileLayout = profileLayout;
        this.profileNickNameText = profileNickNameText;
        this.profilePrizeImage = profilePrizeImage;
        this.profileQrCode = profileQrCode;
        this.profileSchoolText = profileSchoolText;
        this.profileSubtitleText = profileSubtitleText;
        this.profileUserNameText = profileUserNameText;
        this.qqButton = qqButton;
        this.qzoneButton = qzoneButton;
        this.sharedImage = sharedImage;
        this.weiboButton = weiboButton;
        this.weixinFriendButton = weixinFriendButton;
        // Fields are final, so this constructor is the only place they are set.
        this.weixinTimelineButton = weixinTimelineButton;
    }
}
