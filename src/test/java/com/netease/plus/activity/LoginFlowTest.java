/*
 * Drives login, account switching, payment and logout from the app's entry points through the
 * login SDK's screens. follow picks up each SDK activity as it starts. click spaces taps with
 * main-looper time and runs what they post. loginOnTheHub fills the hub and e-mail screens and
 * hands their results back by hand. MpayHandler registers accounts and sets e-card balances, and
 * AppApiHandler holds the sessions the app opens. newChannel clears the SdkMgr instance before
 * each test, and tearDown resets the SDK's request cache and click throttle, because both are
 * static and would carry into the next test.
 */
package com.netease.plus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.mpay.MpayActivity;
import com.netease.mpay.MpayLoginActivity;
import com.netease.mpay.MpayPayActivity;
import com.netease.mpay.RequestCache;
import com.netease.mpay.server.response.ChannelInfo;
import com.netease.mpay.widget.SafeClickListener;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.plus.App;
import com.netease.plus.AppRun;
import com.netease.plus.R;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.AppApiHandler;
import standin.MpayHandler;

/** Login, switching account and logout, from the app's entries through the login SDK's screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRun.PageWebView.class)
public class LoginFlowTest extends AppRun {

    @Before
    public void newChannel() {
        // the channel is one per process: this test's app makes its own, with the app's settings
        ReflectionHelpers.setStaticField(SdkMgr.class, "sInst", null);
    }

    @After
    public void tearDown() {
        // Clears the login SDK's shared request cache, so requests from this test are not reused
        // by the next one.
        RequestCache.getInstance(null).clearInstance();
        // the login SDK's click throttle keeps the last click time across tests, whose clocks start over
        ReflectionHelpers.setStaticField(SafeClickListener.class, "lastClickTime", -1000L);
    }

    private static void click(View v) {
        // A second of main-looper time before each tap keeps taps apart, so the SDK's click
        // throttle does not drop one that follows another.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        v.performClick();
        // Running the main looper after the tap lets the handlers and activity starts it posted
        // take effect before the caller looks for them.
        ShadowLooper.idleMainLooper();
    }

    /**
     * On the login SDK's hub: another account if one is logged in already, the privacy rules, the
     * e-mail channel, then the account's e-mail and password and, if asked, the platform.
     */
    private static void loginOnTheHub(String name, boolean otherAccount) throws Exception {
        MpayLoginActivity hub = follow(MpayLoginActivity.class);
        if (otherAccount) {
            click(hub.findViewById(R.id.netease_mpay__login_with_other));
        }
        // The privacy rules are ticked only when the hub shows them as unselected. Ticking an
        // already ticked box would clear it.
        if (hub.findViewById(R.id.netease_mpay__rule_unselected).getVisibility() == View.VISIBLE) {
            click(hub.findViewById(R.id.netease_mpay__privacy_checkbox_content));
        }
        // The e-mail channel is found by the text of ChannelInfo(1)'s display name, not by a view
        // id.
        click(AppRun.find(hub.getWindow().getDecorView(), new ChannelInfo(1).getDisplayName(hub)));
        MpayLoginActivity urs = follow(MpayLoginActivity.class);
        ((EditText) urs.findViewById(R.id.netease_mpay__urs_email)).setText(name);
        ((EditText) urs.findViewById(R.id.netease_mpay__urs_password_box).findViewById(R.id.netease_mpay__input)).setText("secret1");
        click(urs.findViewById(R.id.netease_mpay__login));
        await(urs::isFinishing);
        // Robolectric does not pass results between activities, so the e-mail screen's result code
        // and intent are handed to the hub by hand.
        shadowOf(hub).receiveResult(shadowOf(hub).getNextStartedActivityForResult().intent, shadowOf(urs).getResultCode(), shadowOf(urs).getResultIntent());
        // After login the hub either starts the platform choice or finishes. Only the first case
        // needs the extra screen.
        await(() -> shadowOf(hub).peekNextStartedActivity() != null || hub.isFinishing());
        if (!hub.isFinishing()) {
            MpayLoginActivity platform = follow(MpayLoginActivity.class);
            click(platform.findViewById(R.id.netease_mpay__android));
            shadowOf(hub).receiveResult(shadowOf(hub).getNextStartedActivityForResult().intent, shadowOf(platform).getResultCode(), shadowOf(platform).getResultIntent());
        }
    }

    @Test
    public void loginFromThePersonalTabThenSwitchAccountAndLogout() throws Exception {
        MainActivity main = AppRun.firstStart();
        SharedPreferences prefs = App.getInstance().prefs;
        WebView home = main.homeFragment.binding.webView;
        String html = AppRun.showPage(home);
        // System.nanoTime makes each account name unique, so registering never meets an address
        // that already exists.
        String first = "plus" + System.nanoTime() + "@163.com";
        String firstUid = MpayHandler.register(first, "secret1");

        main.findViewById(R.id.tab_personal).performClick();
        AppRun.idle();
        AppRun.find(main.personalFragment.getView(), "登录/注册").performClick();
        loginOnTheHub(first, false);

        // the channel's login opens the app's session; the pages are told and the tab shows the user
        await(() -> AppApiHandler.current().user(firstUid) != null
                && prefs.getLong("user_id", -1) == AppApiHandler.current().user(firstUid).id);
        String session = prefs.getString("plus_sessionId", "-1");
        assertTrue(scripts(home).get(scripts(home).size() - 1).contains("\"bridgeName\":\"ready\""));
        await(() -> main.findViewById(R.id.personal_login_layout).getVisibility() == View.VISIBLE);

        // the mall page buys a product: UniSDK's order check opens the pay SDK's checkstand; paid
        // from the account's e-card, the page shows the order's pay result
        MpayHandler.setEcardBalance(firstUid, 1000, true);
        main.findViewById(R.id.tab_mall).performClick();
        AppRun.idle();
        WebView mall = main.mallFragment.binding.webView;
        AppRun.callBridge(mall, AppRun.showPage(mall), "buy");
        MpayPayActivity checkstand = follow(MpayPayActivity.class);
        await(() -> checkstand.findViewById(R.id.netease_mpay__pay_checkstand) != null
                && checkstand.findViewById(R.id.netease_mpay__pay_checkstand).getVisibility() == View.VISIBLE);
        click(checkstand.findViewById(R.id.netease_mpay__pay));
        MpayPayActivity result = follow(MpayPayActivity.class);
        click(result.findViewById(R.id.netease_mpay__return_game));
        // The pay result screen's result is handed back to the checkstand by hand, like the login
        // results.
        shadowOf(checkstand).receiveResult(shadowOf(checkstand).getNextStartedActivityForResult().intent, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        await(() -> mall.getUrl().contains("/mobile/pay/result?appSn="));

        // the page's account switch: the channel's account management, with the account
        AppRun.callBridge(home, html, "switchAccount");
        MpayActivity manager = follow(MpayActivity.class);
        assertEquals(first, ((TextView) manager.findViewById(R.id.netease_mpay__login_center_username)).getText().toString());

        // the page's login: the hub again, another account, a new session
        String second = "plus" + System.nanoTime() + "@163.com";
        String secondUid = MpayHandler.register(second, "secret1");
        AppRun.callBridge(home, html, "login");
        loginOnTheHub(second, true);
        await(() -> AppApiHandler.current().user(secondUid) != null
                && prefs.getLong("user_id", -1) == AppApiHandler.current().user(secondUid).id);
        // The second login must open a new session, not keep the first one's id.
        assertTrue(!session.equals(prefs.getString("plus_sessionId", "-1")));

        // logout from the settings: the session goes and the tab offers the login again
        click(AppRun.find(main.personalFragment.getView(), "Settings"));
        SettingActivity settings = follow(SettingActivity.class);
        click(settings.findViewById(R.id.login_button));
        // The default "" ensures only an explicit "-1" written at logout satisfies the wait, not a
        // missing key.
        await(() -> "-1".equals(prefs.getString("plus_sessionId", "")));
        await(() -> main.findViewById(R.id.personal_no_login_layout).getVisibility() == View.VISIBLE);
        // After logout the stored user_id is -1. The default 0 tells that apart from a missing
        // value.
        assertEquals(-1, prefs.getLong("user_id", 0));
    }
}
