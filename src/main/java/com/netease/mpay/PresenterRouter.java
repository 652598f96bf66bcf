/*
 * Resolves a screen type to a presenter class by name at run time and builds that presenter for
 * the hosting activity. The static table maps each ActivityType to a class name under the SDK
 * package. presenterClass loads that name and accepts it only if it extends BasePresenter, and
 * isAvailable answers from that. findPresenter reads the type from the activity's intent and calls
 * the class's FragmentActivity constructor. Nothing is cached: each lookup loads the class by name
 * again, so a class left out of the build shows up as a null result, not an error.
 */
package com.netease.mpay;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.ActivityLauncher.ActivityType;
import com.netease.mpay.intent.GameIntent;

import java.util.EnumMap;

/**
 * Maps a screen type to its presenter. Presenters are named by class and made through their
 * (FragmentActivity) constructor, so a screen whose presenter is not in the build is simply not
 * available.
 */
public class PresenterRouter {

    public static class RouteTarget {
        /**
         * The EnumMap keeps one name per type, so mapping a type again replaces the earlier name.
         * Several types may share one presenter, as the two e-card types, the two mobile-login
         * types and Alipay/HuaBei do.
         */
        private static final EnumMap<ActivityType, String> PRESENTERS = new EnumMap<>(ActivityType.class);

        static {
            map(ActivityType.LoginActivity, "LoginController");
            map(ActivityType.BindActivity, "LoginActivity");
            map(ActivityType.UrsLoginActivity, "UrsLoginPage");
            map(ActivityType.UrsOAuthLoginActivity, "NeteaseOAuthPage");
            map(ActivityType.EnterMobileActivity, "OneClickLoginActivity");
            map(ActivityType.EnterMobile2Activity, "MobileBindActivity");
            map(ActivityType.MobileLoginActivity, "MobileLoginPresenter");
            map(ActivityType.Mobile2LoginActivity, "MobileLoginPresenter");
            map(ActivityType.MobileRelatedLoginActivity, "CaptchaPresenter");
            map(ActivityType.MobileVerifyActivity, "SmsLoginPresenter");
            map(ActivityType.MobileSetPassActivity, "SmsVerifyPresenter");
            map(ActivityType.QrCodeLoginActivity, "QrCodeLoginHandler");
            map(ActivityType.ScanCodeLoginActivity, "codescanner.ScanCodeLoginHandler");
            map(ActivityType.ScanCodePayActivity, "codescanner.ScanCodePayHandler");
            map(ActivityType.ScanCodeActivity, "codescanner.ScanCodeActivity");
            map(ActivityType.WeixinLoginActivity, "WeixinAuthController");
            map(ActivityType.WeixinGetCredentialsActivity, "WeixinLoginController");
            map(ActivityType.QQLoginActivity, "QqLoginHandler");
            map(ActivityType.WeiboSSOLoginActivity, "WeiboAuthController");
            map(ActivityType.YiXinLoginActivity, "YixinAuthController");
            map(ActivityType.BattleNet2LoginActivity, "BattleNetActivity");
            map(ActivityType.BattleNetLoginActivity, "BattleNetWebActivity");
            map(ActivityType.MoWangLoginActivity, "MAuthPage");
            map(ActivityType.CBGLoginActivity, "cbglogin.CbgLoginActivity");
            map(ActivityType.SelectPlatformActivity, "GuardianNoticeActivity");
            map(ActivityType.WebLinksActivity, "VerifyWebController");
            map(ActivityType.RegistrationActivity, "RegisterWebHandler");
            map(ActivityType.AppealActivity, "AppealWebHandler");
            map(ActivityType.SetRealnameActivity, "RealnameActivity");
            map(ActivityType.SetRealnameNativeActivity, "SetRealnameNativeActivity");
            map(ActivityType.WeiboLoginActivity, "WeiboLoginController");
            map(ActivityType.SetRelatedMobileActivity, "RelatedMobileActivity");
            map(ActivityType.UCEntryActivity, "AccountCenterHandler");
            map(ActivityType.AccountManagementActivity, "AccountManagementPresenter");
            map(ActivityType.TenpayActivity, "AuthController");
            map(ActivityType.NetTestActivity, "NetTestPage");
            map(ActivityType.PermissionActivity, "PermissionPage");
            map(ActivityType.SelectDepositAmountActivity, "DepositAmountActivity");
            map(ActivityType.SelectDepositChannelActivity, "DepositCheckstandActivity");
            map(ActivityType.PayResultActivity, "PayResultPage");
            map(ActivityType.PayCheckstandActivity, "PayCheckstandActivity");
            map(ActivityType.LoginProgressActivity, "LoginProgressActivity");
            map(ActivityType.EcardActivity, "ECardPayActivity2");
            map(ActivityType.EcardDepositActivity, "ECardPayActivity2");
            map(ActivityType.McardActivity, "McardPayPage");
            map(ActivityType.McardDepositActivity, "McardDepositPage");
            map(ActivityType.AlipayActivity, "AlipayPayPresenter");
            map(ActivityType.HuaBeiActivity, "AlipayPayPresenter");
            map(ActivityType.WeixinPayActivity, "WeixinPayController");
            map(ActivityType.YunShanFuPayActivity, "UnionPayController");
            map(ActivityType.PayChannelQrCodeActivity, "QrCodePayPage");
            map(ActivityType.SignPayDispatchPayChannelActivity, "SignPayPresenter");
            map(ActivityType.SignPayDispatchQrCodeActivity, "SignQrCodePresenter");
            map(ActivityType.SignPayQrCodeActivity, "QrSignController");
            map(ActivityType.SignPayLoadResultActivity, "SignPayLoadResultPresenter");
            map(ActivityType.SignChannelSelectActivity, "SignListController");
            map(ActivityType.CaptchaLoginActivity, "CaptchaPage");
            map(ActivityType.UrsSmsLoginActivity, "UrsInputLoginPage");
            map(ActivityType.FeedbackActivity, "FeedbackPage");
            map(ActivityType.SignPayActivity, "PaymentController");
            map(ActivityType.SignMethodsActivity, "SignMethodController");
            // DaShen, DouYin, Facebook, Google, Epay/BankCard, UserMessageCenter and ExitDialog have
            // no presenter: they are not available.
        }

        private static void map(ActivityType type, String presenter) {
            // The prefix is added here, so a name with a dot, such as
            // "codescanner.ScanCodeActivity", resolves to a class in a subpackage.
            PRESENTERS.put(type, "com.netease.mpay." + presenter);
        }

        private static Class<?> presenterClass(ActivityType type) {
            // A null type and a type with no entry both end here with null, without touching the
            // class loader.
            String name = type == null ? null : PRESENTERS.get(type);
            if (name == null) {
                return null;
            }
            try {
                // Class.forName also runs the class's static initialisation. An error thrown there
                // arrives as a LinkageError and is caught below, like a missing class.
                Class<?> cls = Class.forName(name);
                // A class that exists but is not a BasePresenter is treated as missing, which also
                // guarantees the cast in findPresenter holds.
                return BasePresenter.class.isAssignableFrom(cls) ? cls : null;
            } catch (ClassNotFoundException | LinkageError e) {
                return null;
            }
        }

        public static boolean isAvailable(ActivityType type) {
            // Loads the class on every call. A true result means the class was found, but building
            // the presenter in findPresenter can still fail.
            return presenterClass(type) != null;
        }

        /**
         * The presenter for the type the host's intent carries, or null when there is none.
         */
        public static BasePresenter findPresenter(FragmentActivity activity) {
            // The type is taken from the activity's own intent by GameIntent.getActivityClass, and
            // whatever that yields, null included, goes through presenterClass.
            Class<?> cls = presenterClass(GameIntent.getActivityClass(activity.getIntent()));
            if (cls == null) {
                return null;
            }
            try {
                // getConstructor finds only a public constructor taking exactly FragmentActivity.
                // A missing constructor, a constructor that throws, or an access failure is logged
                // and gives null, the same result as an unmapped type.
                return (BasePresenter) cls.getConstructor(FragmentActivity.class).newInstance(activity);
            } catch (Exception e) {
                Logger.logException(e);
                return null;
            }
        }

        public static void bind(BasePresenter presenter) {
            // Only onAttach is called; the router keeps no reference to the presenter.
            presenter.onAttach();
        }

        public static void onResumed(BasePresenter presenter, boolean newInstance) {
            // Only logs the resume, adding " again" when newInstance is true; the presenter itself
            // is not called.
            Logger.debug("resumed " + presenter.getClass().getSimpleName() + (newInstance ? " again" : ""));
        }
    }
}
