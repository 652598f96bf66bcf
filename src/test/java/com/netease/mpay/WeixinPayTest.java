/*
 * Robolectric tests of WeChat sign-in, of handing WeChat's code to the game, and of paying an
 * order with or without the WeChat app. installWeChat adds a package with a pay-entry class in its
 * metadata and puts the game's WeChat app id in the game's metadata. GenuineWeChat makes the
 * signature check pass. weChatAuthorizes answers the screen's request through WXEntryActivity with
 * the state read from the outgoing intent. Games, accounts, waiting and click resets come from
 * WebPagesTest's helpers. System properties are snapshotted before the class and restored after
 * it.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.data.AccountManager;
import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.AuthIntentParams;
import com.netease.mpay.intent.ResultLoginData;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.PayResultIntent2;
import com.netease.mpay.server.response.OrderInit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import com.netease.plus.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import standin.MpayHandler;

/**
 * WeChat: sign-in and the game's credentials through the WeChat app's authorization, and pay of an
 * order by its screen type (the WeChat app's pay request, or the H5 pay page without the app).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk.openapi.WXApiImplComm", shadows = WeixinPayTest.GenuineWeChat.class)
public class WeixinPayTest {

    /** The WeChat app the test installs passes the SDK's check of its signature. */
    @Implements(className = "com.tencent.mm.opensdk.openapi.WXApiImplComm")
    public static class GenuineWeChat {
        @Implementation
        protected static boolean validateAppSignatureForPackage(android.content.Context context, String packageName, boolean check) {
            return true;
        }
    }

    // This class runs in a sandbox of its own, whose stand-in server re-points the URL settings all
    // sandboxes read: they are put back for the other tests.
    private static java.util.Properties settings;

    @BeforeClass
    public static void keepSettings() {
        // clone() gives a separate table, so later changes to the live properties don't reach the
        // snapshot.
        settings = (java.util.Properties) System.getProperties().clone();
    }

    @AfterClass
    public static void restoreSettings() {
        System.setProperties(settings);
    }

    /**
     * Clears the same shared state as WebPagesTest's tearDown, for the same reasons.
     */
    @After
    public void tearDown() throws Exception {
        RequestCache.getInstance(null).clearInstance();
        WebPagesTest.resetClickThrottle();
    }

    /**
     * Builds the WeixinPayActivity intent without starting it and creates MpayPayActivity from it
     * directly. The controller is returned so a test can pause the screen later.
     */
    private static ActivityController<MpayPayActivity> pay(FragmentActivity game, String uid, String orderId) {
        OrderInit.PayChannel channel = new OrderInit.PayChannel();
        channel.channelCode = "weixinpay";
        channel.channelName = "WeChat Pay";
        Intent intent = ActivityLauncher.createIntent(game, ActivityLauncher.ActivityType.WeixinPayActivity,
                new AuthIntentParams(WebPagesTest.args(uid), uid, orderId, channel, false), null);
        return Robolectric.buildActivity(MpayPayActivity.class, intent).setup();
    }

    /**
     * Call this after game() and before the screen under test starts. withoutWeChatTheH5PageOpens
     * never calls it, which is what sends that pay to the H5 page.
     */
    private static void installWeChat(FragmentActivity game) {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // the app names the screen that takes pay requests
        weChat.applicationInfo = new android.content.pm.ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new android.os.Bundle();
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(game.getPackageManager()).installPackage(weChat);
        // the game's WeChat app id
        android.content.pm.ApplicationInfo app = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo;
        if (app.metaData == null) {
            app.metaData = new android.os.Bundle();
        }
        app.metaData.putString("MPAY_OAUTH_CLIENT_9", "wxapp9");
    }

    /** WeChat authorizes the request the screen sent it and answers the app's WeChat screen with the code. */
    private static void weChatAuthorizes(FragmentActivity screen, String code) {
        // Takes the request the screen sent, so it must run after the screen has sent it. The
        // state is copied back unchanged so the response matches the request. WXEntryActivity is
        // only created, and onResp is called on it directly.
        Intent toWeChat = shadowOf(screen).getNextStartedActivity();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = toWeChat.getStringExtra("_wxapi_sendauth_req_state");
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
    }

    /** WeChat's sign-in code, exchanged by the WeChat screen, ends in a stored WeChat account. */
    @Test
    public void weChatSignInEndsInStoredAccount() throws Exception {
        FragmentActivity game = WebPagesTest.game();
        installWeChat(game);
        ActivityLauncher.launch(game, ActivityLauncher.ActivityType.WeixinLoginActivity,
                new AuthIntent(WebPagesTest.args("login"), null, null, false), null, 4);
        ActivityController<MpayLoginActivity> screen = Robolectric.buildActivity(MpayLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        assertTrue(screen.get().presenter instanceof WeixinAuthController);
        // Window focus is given before WeChat answers.
        screen.windowFocusChanged(true);
        weChatAuthorizes(screen.get(), "wx." + java.util.Base64.getUrlEncoder().withoutPadding().encodeToString("eve".getBytes()));
        // Each poll also idles the looper for 100 ms, so the SDK's delayed tasks run while waiting
        // for the screen to finish.
        WebPagesTest.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            return screen.get().isFinishing();
        });
        // The result is read as login data with code 1002, and the account stored for its uid has
        // type 9.
        ResultLoginData data = (ResultLoginData) ActivityResult.create(1002, shadowOf(screen.get()).getResultIntent());
        assertEquals(9, new AccountManager(game, "g1").getAccounts().findByUid(data.uid).type);
    }

    /** The game asks for WeChat credentials: WeChat's code reaches the game's callback. */
    @Test
    public void weChatCredentialsReachTheGame() throws Exception {
        FragmentActivity game = WebPagesTest.game();
        installWeChat(game);
        // Holds either the result map or the error code, so a failure shows up in the final
        // assertEquals.
        final Object[] got = new Object[1];
        ApiManager.getInstance().getCredentials(game, WebPagesTest.args("login"), 9, new GetCredentialsCallback() {
            public void onSuccess(java.util.Map<String, String> result) {
                got[0] = result;
            }

            public void onFail(GetCredentialsErrCode errCode) {
                got[0] = errCode;
            }
        });
        ActivityController<MpayLoginActivity> screen = Robolectric.buildActivity(MpayLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        screen.windowFocusChanged(true);
        weChatAuthorizes(screen.get(), "thecode");
        WebPagesTest.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            return got[0] != null;
        });
        // Success means the callback's map holds only the code that WeChat answered.
        assertEquals(java.util.Collections.singletonMap("code", "thecode"), got[0]);
    }

    /** With WeChat installed the order's pay request goes to WeChat; back from it, the order's result is asked. */
    @Test
    public void payRequestGoesToWeChat() throws Exception {
        FragmentActivity game = WebPagesTest.game();
        // System.nanoTime() gives each run a different account name.
        String uid = WebPagesTest.account(game, "wx" + System.nanoTime() + "@163.com");
        String orderId = MpayHandler.openOrder("g1", uid)[0];
        installWeChat(game);

        ActivityController<MpayPayActivity> screen = pay(game, uid, orderId);
        WebPagesTest.waitFor(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
        Intent toWeChat = shadowOf(screen.get()).getNextStartedActivity();
        assertNotNull(toWeChat);
        // The pay request carries the prepay id "P" followed by the order id.
        assertEquals("P" + orderId, toWeChat.getStringExtra("_wxapi_payreq_prepayid"));

        // Pausing and then regaining focus act out the user going to WeChat and coming back. That
        // finishes the screen with a redirect to the order's result.
        screen.pause();
        screen.get().onWindowFocusChanged(true);
        assertTrue(screen.get().isFinishing());
        PayResultIntent2 result = new PayResultIntent2(shadowOf(screen.get()).getResultIntent());
        assertEquals(PayResultIntent2.PayRedirect.ORDER_RESULT, result.redirectDestination);
    }

    /** Without WeChat the server's H5 pay page opens in the pay link page; leaving it cancels the pay. */
    @Test
    public void withoutWeChatTheH5PageOpens() throws Exception {
        FragmentActivity game = WebPagesTest.game();
        String uid = WebPagesTest.account(game, "wxh5" + System.nanoTime() + "@163.com");
        String orderId = MpayHandler.openOrder("g1", uid)[0];
        // WeChat is not installed here, so the screen loads the H5 page for the order.
        MpayPayActivity screen = pay(game, uid, orderId).get();
        WebView web = WebPagesTest.loaded(screen, R.id.netease_mpay__link_pay_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("order=" + orderId));

        // Back shows a confirmation dialog. Its positive button leaves the page and ends the pay
        // as USER_CANCEL.
        screen.onBackPressed();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.netease_mpay__alert_positive).performClick();
        PayResultIntent2 result = new PayResultIntent2(shadowOf(screen).getResultIntent());
        assertEquals(PaymentResult.USER_CANCEL, result.paymentResult);
    }
}
