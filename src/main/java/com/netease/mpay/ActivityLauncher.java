/*
 * Turns an ActivityType into an Intent aimed at that type's host activity, carrying the request's
 * extras, the optional fullscreen flag and the type itself. launch then starts it, either plainly
 * or for a result. Before building anything, launch asks PresenterRouter whether the type is
 * available.
 */
package com.netease.mpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.intent.ExtraKey;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.widget.Alerter;

/**
 * Opens an SDK screen by its type: the type names the host activity, PresenterRouter names the
 * presenter the host creates. The type travels in the intent as its ordinal.
 */
public class ActivityLauncher {

    /**
     * Each type names its host activity and whether that screen uses the skin. Many types share
     * one host, which tells them apart by the type written into the intent, so the host alone does
     * not identify the screen.
     */
    public enum ActivityType {
        LoginActivity(MpayLoginActivity.class, true),
        BindActivity(MpayLoginActivity.class, true),
        UrsLoginActivity(MpayLoginActivity.class, true),
        UrsOAuthLoginActivity(MpayActivity.class, false),
        EnterMobileActivity(MpayLoginActivity.class, true),
        EnterMobile2Activity(MpayLoginActivity.class, true),
        MobileLoginActivity(MpayLoginActivity.class, true),
        Mobile2LoginActivity(MpayLoginActivity.class, true),
        MobileRelatedLoginActivity(MpayLoginActivity.class, true),
        MobileVerifyActivity(MpayLoginActivity.class, true),
        MobileSetPassActivity(MpayLoginActivity.class, true),
        QrCodeLoginActivity(MpayLoginActivity.class, true),
        ScanCodeLoginActivity(MpayLoginActivity.class, true),
        ScanCodePayActivity(MpayLoginActivity.class, true),
        ScanCodeActivity(MpayLoginActivity.class, true),
        WeixinLoginActivity(MpayLoginActivity.class, true),
        WeixinGetCredentialsActivity(MpayLoginActivity.class, true),
        QQLoginActivity(MpayLoginActivity.class, true),
        WeiboSSOLoginActivity(MpayLoginActivity.class, true),
        YiXinLoginActivity(MpayLoginActivity.class, true),
        BattleNet2LoginActivity(MpayLoginActivity.class, true),
        BattleNetLoginActivity(MpayActivity.class, false),
        MoWangLoginActivity(MpayLoginActivity.class, true),
        DaShenLoginActivity(MpayLoginActivity.class, true),
        DouYinLoginActivity(MpayLoginActivity.class, true),
        FacebookLoginActivity(MpayLoginActivity.class, true),
        GoogleLoginActivity(MpayLoginActivity.class, true),
        CBGLoginActivity(MpayLoginActivity.class, true),
        SelectPlatformActivity(MpayLoginActivity.class, true),
        WebLinksActivity(MpayActivity.class, false),
        RegistrationActivity(MpayActivity.class, false),
        AppealActivity(MpayActivity.class, false),
        UserMessageCenterActivity(MpayActivity.class, false),
        SetRealnameActivity(MpayActivity.class, false),
        SetRealnameNativeActivity(MpayLoginActivity.class, false),
        WeiboLoginActivity(MpayActivity.class, false),
        SetRelatedMobileActivity(MpayActivity.class, false),
        UCEntryActivity(MpayActivity.class, false),
        AccountManagementActivity(MpayActivity.class, false),
        NetTestActivity(MpayLoginActivity.class, false),
        ExitDialogActivity(MpayLoginActivity.class, false),
        PermissionActivity(MpayLoginActivity.class, false),
        SelectDepositAmountActivity(MpayPayActivity.class, true),
        SelectDepositChannelActivity(MpayPayActivity.class, true),
        PayResultActivity(MpayPayActivity.class, true),
        EcardActivity(MpayPayActivity.class, true),
        EcardDepositActivity(MpayPayActivity.class, true),
        McardActivity(MpayPayActivity.class, true),
        McardDepositActivity(MpayPayActivity.class, true),
        AlipayActivity(MpayPayActivity.class, true),
        HuaBeiActivity(MpayPayActivity.class, true),
        WeixinPayActivity(MpayPayActivity.class, true),
        YunShanFuPayActivity(MpayPayActivity.class, true),
        EpayActivity(MpayPayActivity.class, true),
        BankCardPayActivity(MpayPayActivity.class, true),
        PayChannelQrCodeActivity(MpayPayActivity.class, true),
        TenpayActivity(MpayPayActivity.class, true),
        SignPayDispatchPayChannelActivity(MpayPayActivity.class, true),
        SignPayDispatchQrCodeActivity(MpayPayActivity.class, true),
        SignPayQrCodeActivity(MpayPayActivity.class, true),
        SignPayLoadResultActivity(MpayPayActivity.class, true),
        SignChannelSelectActivity(MpayPayActivity.class, true),
        PayCheckstandActivity(MpayPayActivity.class, true),
        LoginProgressActivity(MpayPayActivity.class, true),
        CaptchaLoginActivity(MpayLoginActivity.class, true),
        UrsSmsLoginActivity(MpayLoginActivity.class, true),
        FeedbackActivity(MpayActivity.class, false),
        SignPayActivity(MpayPayActivity.class, true),
        SignMethodsActivity(MpayPayActivity.class, true);

        /**
         * Becomes the component class of the Intent built in createIntent.
         */
        public final Class<? extends DelegateActivity> host;
        /**
         * Read only through usesSkin. For example, UrsOAuthLoginActivity has a host of
         * MpayActivity and no skin.
         */
        private final boolean skin;

        ActivityType(Class<? extends DelegateActivity> host, boolean skin) {
            this.host = host;
            this.skin = skin;
        }

        public boolean usesSkin() {
            return skin;
        }
    }

    /**
     * Options for one launch; fullscreen asks the host to show the screen without the window frame.
     */
    public static class LaunchOptions {
        /**
         * Written into the extras only when a LaunchOptions object is passed at all.
         */
        public final boolean fullscreen;

        public LaunchOptions(boolean fullscreen) {
            this.fullscreen = fullscreen;
        }
    }

    /**
     * A null request gives an empty bundle. A null options leaves the fullscreen key absent rather
     * than false. The request's extras are copied in before the type is added to the intent.
     */
    public static Intent createIntent(Activity activity, ActivityType type, GameIntent request, LaunchOptions options) {
        Intent intent = new Intent(activity, type.host);
        Bundle extras = request != null ? request.toBundle() : new Bundle();
        if (options != null) {
            GameIntent.putBoolean(extras, ExtraKey.FULLSCREEN, options.fullscreen);
        }
        intent.putExtras(extras);
        GameIntent.putActivityClass(intent, type);
        return intent;
    }

    /**
     * A type with no presenter in the build ends in the "not available" toast and opens nothing.
     * A request code starts the screen for a result.
     */
    public static void launch(Activity activity, ActivityType type, GameIntent request, LaunchOptions options, Integer requestCode) {
        // The check runs before any intent is built, so an unavailable type costs nothing beyond
        // the toast.
        if (!PresenterRouter.RouteTarget.isAvailable(type)) {
            new Alerter(activity).showToast(activity.getString(R.string.netease_mpay__login_err_login_channel_not_available));
            return;
        }
        Intent intent = createIntent(activity, type, request, options);
        // A null requestCode starts the screen without a result. A non-null one sends its result
        // to this activity's onActivityResult under that code.
        if (requestCode != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
