package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.server.response.ChannelInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.MpayHandler;
import standin.StandInServer;

/**
 * The game asks for a login; the login hub shows its channels; the user ticks the rules, picks the
 * e-mail (URS) channel, signs in with e-mail and password, and picks the platform: the game's
 * callback gets the user. "Forgot password?" on the e-mail page opens the appeal page.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginHubTest {

    @Before
    @After
    public void tearDown() throws Exception {
        RequestCache.getInstance(null).clearInstance();
        WebPagesTest.resetClickThrottle();
    }

    /** A game callback that ignores everything but what a test overrides. */
    static class Callback implements AuthenticationCallback {
        @Override
        public void onLoginSuccess(User user) {
        }

        @Override
        public void onLogout(String message, boolean uniLogout) {
        }

        @Override
        public void onRealNameVerified() {
        }

        @Override
        public void onGuestBindSuccess(User user) {
        }

        @Override
        public void onAASLeftTime(boolean isForced, long aas) {
        }

        @Override
        public void onDialogFinish() {
        }

        @Override
        public void onReachAASTimeout() {
        }
    }

    static Intent nextStarted(FragmentActivity from) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 250 && started == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            started = shadowOf(from).getNextStartedActivity();
        }
        return started;
    }

    /** Clicks after the click throttle of SafeClickListener has passed. */
    static void click(View v) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    static TextView findText(View root, int id, String text) {
        if (root.getId() == id && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void ursLoginFromTheHubEndsInSuccess() throws Exception {
        ServerUrls.setServerUrl(StandInServer.start().url());
        String uid = MpayHandler.register("hub@163.com", "secret1");

        FragmentActivity game = WebPagesTest.game();

        final User[] loggedIn = new User[1];
        new MpayApi(game, "g1", "s1", new MpayConfig()).authenticateUser(new Callback() {
            @Override
            public void onLoginSuccess(User user) {
                loggedIn[0] = user;
            }
        }, null);


        // the login hub with its channel grid
        Intent hubIntent = nextStarted(game);
        assertNotNull(hubIntent);
        MpayLoginActivity hub = Robolectric.buildActivity(MpayLoginActivity.class, hubIntent).setup().get();
        assertTrue(hub.presenter instanceof LoginController);
        assertEquals("I have read and agree to the Privacy Policy", ((TextView) hub.findViewById(R.id.netease_mpay__privacy_rule)).getText().toString());
        click(hub.findViewById(R.id.netease_mpay__privacy_checkbox_content));
        String ursName = new ChannelInfo(1).getDisplayName(hub);
        TextView urs = findText(hub.getWindow().getDecorView(), R.id.netease_mpay__login_type_name, ursName);
        assertNotNull(urs);
        click(urs);

        // the e-mail/password screen
        Intent ursIntent = nextStarted(hub);
        assertNotNull(ursIntent);
        MpayLoginActivity ursScreen = Robolectric.buildActivity(MpayLoginActivity.class, ursIntent).setup().get();
        assertTrue(ursScreen.presenter instanceof UrsLoginPage);
        // "Forgot password?" opens the appeal screen on the service's e-mail account appeal page
        click(ursScreen.findViewById(R.id.netease_mpay__login_forget_password));
        MpayActivity appeal = Robolectric.buildActivity(MpayActivity.class, nextStarted(ursScreen)).setup().get();
        String appealPage = shadowOf(WebPagesTest.loaded(appeal, R.id.netease_mpay__login_web_page)).getLastLoadedUrl();
        assertTrue(WebPagesTest.http(appealPage, null).contains("<h1>urs_appeal</h1>"));
        ((EditText) ursScreen.findViewById(R.id.netease_mpay__urs_email)).setText("hub@163.com");
        View passwordBox = ursScreen.findViewById(R.id.netease_mpay__urs_password_box);
        ((EditText) passwordBox.findViewById(R.id.netease_mpay__input)).setText("secret1");
        // focus reaches the field's own listener through the analytics agent's hook
        assertTrue(passwordBox.findViewById(R.id.netease_mpay__input).requestFocus());
        assertEquals(View.VISIBLE, passwordBox.findViewById(R.id.netease_mpay__delete).getVisibility());
        click(ursScreen.findViewById(R.id.netease_mpay__login));
        for (int i = 0; i < 250 && !ursScreen.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ursScreen.isFinishing());
        assertEquals(1002, shadowOf(ursScreen).getResultCode());
        assertNotNull(new AccountManager(hub, "g1").getAccounts().findByUid(uid));

        // back on the hub: the platform is picked, then the hub ends the login
        shadowOf(hub).receiveResult(ursIntent, shadowOf(ursScreen).getResultCode(), shadowOf(ursScreen).getResultIntent());
        pickPlatform(hub);
        assertEquals(1, new AccountManager(hub, "g1").getAccounts().findByUid(uid).platform);
        assertTrue(hub.isFinishing());
        assertNotNull(loggedIn[0]);
        assertEquals(uid, loggedIn[0].uid);
    }

    /** The hub's mobile channel: a new number accepts the service rules before its SMS login opens. */
    @Test
    public void newMobileNumberAcceptsTheRulesFirst() throws Exception {
        FragmentActivity game = WebPagesTest.game();
        new MpayApi(game, "g1", "s1", new MpayConfig()).authenticateUser(new Callback(), null);
        MpayLoginActivity hub = Robolectric.buildActivity(MpayLoginActivity.class, nextStarted(game)).setup().get();
        click(hub.findViewById(R.id.netease_mpay__privacy_checkbox_content));
        click(findText(hub.getWindow().getDecorView(), R.id.netease_mpay__login_type_name, new ChannelInfo(7).getDisplayName(hub)));
        MpayLoginActivity mobile = Robolectric.buildActivity(MpayLoginActivity.class, nextStarted(hub)).setup().get();
        // the page is shown once the carrier prefetch has answered
        WebPagesTest.waitFor(() -> mobile.findViewById(R.id.netease_mpay__one_click_phone_input) != null);
        ((EditText) mobile.findViewById(R.id.netease_mpay__one_click_phone_input)).setText("13900007777");
        click(mobile.findViewById(R.id.netease_mpay__rule_unselected));
        click(mobile.findViewById(R.id.netease_mpay__one_click_submit));
        WebPagesTest.waitFor(() -> UniSdkChannelTest.shownText(mobile).contains("the Terms of Service"));
        assertEquals(null, shadowOf(mobile).getNextStartedActivity());
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.netease_mpay__alert_positive));
        assertEquals(ActivityLauncher.ActivityType.MobileLoginActivity, GameIntent.getActivityClass(shadowOf(mobile).getNextStartedActivity()));
    }

    /** A login hands the anti-addiction countdown the server's rules detail, not its summary. */
    @Test
    public void loginGivesTheCountdownTheRulesDetail() throws Exception {
        FragmentActivity game = WebPagesTest.game();
        new MpayApi(game, "g1", "s1", new MpayConfig()).authenticateUser(new Callback(), null);
        assertNotNull(nextStarted(game));
        assertEquals("https://service.example/rules", com.netease.mpay.anti_addiction.AntiAddictionManager2.getInstance().getConfig().countdownMsg);
    }

    /**
     * One-pass readiness while the user list is shown, which has no one-pass counterpart: the list
     * stays the first page, so back from the page "other login" opens returns to it.
     */
    @Test
    public void onePassReadinessOnTheUserListKeepsBack() throws Exception {
        FragmentActivity game = WebPagesTest.game();
        stored(game, "onepass" + System.nanoTime() + "@163.com");
        new MpayApi(game, "g1", "s1", new MpayConfig()).authenticateUser(new Callback(), null);
        MpayLoginActivity hub = Robolectric.buildActivity(MpayLoginActivity.class, nextStarted(game)).setup().get();
        View userList = hub.findViewById(R.id.netease_mpay__login_with_user);
        ((LoginController) hub.presenter).loginView.onOnePassPrepared("139****7777", "Carrier terms", "https://service.example/carrier");
        click(userList.findViewById(R.id.netease_mpay__login_with_other));
        assertEquals(View.GONE, userList.getVisibility());
        hub.onBackPressed();
        assertTrue(!hub.isFinishing());
        assertEquals(View.VISIBLE, userList.getVisibility());
    }

    /** The platform pick the hub asks for after a login, if it does: Android; then the hub ends. */
    static void pickPlatform(MpayLoginActivity hub) throws InterruptedException {
        Intent platformIntent = nextStarted(hub);
        if (platformIntent != null) {
            MpayLoginActivity platform = Robolectric.buildActivity(MpayLoginActivity.class, platformIntent).setup().get();
            assertTrue(platform.presenter instanceof GuardianNoticeActivity);
            click(platform.findViewById(R.id.netease_mpay__android));
            assertTrue(platform.isFinishing());
            shadowOf(hub).receiveResult(platformIntent, shadowOf(platform).getResultCode(), shadowOf(platform).getResultIntent());
        }
        ShadowLooper.idleMainLooper();
    }

    /** An account stored with its session, as a login on this device leaves it. */
    private static AccountInfo stored(FragmentActivity game, String name) {
        AccountInfo account = new AccountInfo();
        account.uid = MpayHandler.register(name, "secret3");
        account.userId = account.uid;
        account.token = MpayHandler.signIn(name, "secret3");
        account.setName(name);
        new AccountManager(game, "g1").getAccounts().save(account);
        return account;
    }

    /** The stored account's row opens the account list; logging it in renews its session once. */
    @Test
    public void storedAccountLogsInWithItsSession() throws Exception {
        ServerUrls.setServerUrl(StandInServer.start().url());
        FragmentActivity game = WebPagesTest.game();
        AccountInfo account = stored(game, "stored" + System.nanoTime() + "@163.com");
        final java.util.List<String> logins = new java.util.ArrayList<>();
        new MpayApi(game, "g1", "s1", new MpayConfig()).authenticateUser(new Callback() {
            @Override
            public void onLoginSuccess(User user) {
                logins.add(user.uid);
            }
        }, null);
        MpayLoginActivity hub = Robolectric.buildActivity(MpayLoginActivity.class, nextStarted(game)).setup().get();
        View userPart = hub.findViewById(R.id.netease_mpay__login_with_user);
        click(userPart.findViewById(R.id.netease_mpay__login_user_item)); // the account list opens
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        android.widget.ListView list = null;
        for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(hub.getWindowManager())).getViews()) {
            list = v.findViewById(R.id.netease_mpay__user_list) != null ? v.findViewById(R.id.netease_mpay__user_list) : list;
        }
        click(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.netease_mpay__delete_user)); // in its edit mode
        click(userPart.findViewById(R.id.netease_mpay__login_user_item)); // and closes
        click(hub.findViewById(R.id.netease_mpay__privacy_checkbox_content));
        click(userPart.findViewById(R.id.netease_mpay__login));
        pickPlatform(hub);
        assertTrue(hub.isFinishing());
        assertEquals(java.util.Collections.singletonList(account.uid), logins);
        assertTrue(!account.token.equals(new AccountManager(game, "g1").getAccounts().findByUid(account.uid).token));
    }

    /** The quick login logs the last account in again with no screen left behind. */
    @Test
    public void quickLoginRenewsTheLastSession() throws Exception {
        ServerUrls.setServerUrl(StandInServer.start().url());
        FragmentActivity game = WebPagesTest.game();
        AccountInfo account = stored(game, "quick" + System.nanoTime() + "@163.com");
        final User[] loggedIn = new User[1];
        new MpayApi(game, "g1", "s1", new MpayConfig()).quickAuthenticateUser(new Callback() {
            @Override
            public void onLoginSuccess(User user) {
                loggedIn[0] = user;
            }
        }, null);
        MpayLoginActivity hub = Robolectric.buildActivity(MpayLoginActivity.class, nextStarted(game)).setup().get();
        pickPlatform(hub);
        assertTrue(hub.isFinishing());
        assertEquals(account.uid, loggedIn[0].uid);
    }

    /** The game logs in by e-mail through loginByType: no guest bind is asked for. */
    @Test
    public void loginByTypeLogsInAnEmailAccount() throws Exception {
        ServerUrls.setServerUrl(StandInServer.start().url());
        FragmentActivity game = WebPagesTest.game();
        String uid = MpayHandler.register("bytype@163.com", "secret4");
        final User[] loggedIn = new User[1];
        ApiManager.getInstance().loginByType(game, new com.netease.mpay.intent.AuthIntent(
                new GameIntent.GameIntentArgs("g1", "login", new MpayConfig()), new Callback() {
            @Override
            public void onLoginSuccess(User user) {
                loggedIn[0] = user;
            }
        }, null, false), 1, null);
        MpayLoginActivity urs = Robolectric.buildActivity(MpayLoginActivity.class, nextStarted(game)).setup().get();
        ((EditText) urs.findViewById(R.id.netease_mpay__urs_email)).setText("bytype@163.com");
        ((EditText) urs.findViewById(R.id.netease_mpay__urs_password_box).findViewById(R.id.netease_mpay__input)).setText("secret4");
        click(urs.findViewById(R.id.netease_mpay__login));
        for (int i = 0; i < 250 && loggedIn[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(uid, loggedIn[0].uid);
    }

    /**
     * A fresh device's guest channel makes a guest; binding it to an e-mail account ends the bind
     * screen and the device keeps the bound account in the guest's place.
     */
    @Test
    public void guestBindsAnEmailAccount() throws Exception {
        ServerUrls.setServerUrl(StandInServer.start().url());
        String uid = MpayHandler.register("bind@163.com", "secret2");
        FragmentActivity game = WebPagesTest.game();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final User[] guest = new User[1];
        ApiManager.getInstance().loginByType(game, new com.netease.mpay.intent.AuthIntent(
                new GameIntent.GameIntentArgs("g1", "login", new MpayConfig()), new Callback() {
            @Override
            public void onLoginSuccess(User user) {
                guest[0] = user;
            }
        }, null, false), 2, null);
        for (int i = 0; i < 250 && guest[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(guest[0]);
        assertEquals(2, new AccountManager(game, "g1").getAccounts().getCurrent().type);

        final User[] bound = new User[1];
        new MpayApi(game, "g1", "s1", new MpayConfig());
        ApiManager.getInstance().bindAccount(game, new GameIntent.GameIntentArgs("g1", "login", new MpayConfig()), false, new Callback() {
            @Override
            public void onGuestBindSuccess(User user) {
                bound[0] = user;
            }
        }, null, null);
        Intent bindIntent = nextStarted(game);
        assertNotNull(bindIntent);
        MpayLoginActivity bind = Robolectric.buildActivity(MpayLoginActivity.class, bindIntent).setup().get();
        assertTrue(bind.presenter instanceof LoginActivity);
        ((EditText) bind.findViewById(R.id.netease_mpay__urs_email)).setText("bind@163.com");
        ((EditText) bind.findViewById(R.id.netease_mpay__input)).setText("secret2");
        click(bind.findViewById(R.id.netease_mpay__login));
        for (int i = 0; i < 250 && bound[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(bound[0]);
        assertEquals(uid, bound[0].uid);
        assertTrue(bind.isFinishing());
        assertEquals(null, new AccountManager(game, "g1").getAccounts().findByUid(guest[0].uid));
    }

    /**
     * A game that asks for real names: the login of an account without one prompts for it and
     * opens the real-name page with a ticket of the account's session; the game gets the login
     * once the page has set it.
     */
    @Test
    public void loginThatNeedsARealNamePromptsAndOpensTheRealnamePage() throws Exception {
        FragmentActivity game = WebPagesTest.game("rn1");
        MpayHandler.askRealname("rn1");
        AccountInfo account = new AccountInfo();
        account.uid = MpayHandler.register("realname@163.com", "secret5");
        account.token = MpayHandler.signIn("realname@163.com", "secret5");
        account.setName("realname@163.com");
        new AccountManager(game, "rn1").getAccounts().save(account);
        final User[] loggedIn = new User[1];
        new MpayApi(game, "rn1", "s1", new MpayConfig()).quickAuthenticateUser(new Callback() {
            @Override
            public void onLoginSuccess(User user) {
                loggedIn[0] = user;
            }
        }, null);
        MpayLoginActivity hub = Robolectric.buildActivity(MpayLoginActivity.class, nextStarted(game)).setup().get();
        WebPagesTest.waitFor(() -> UniSdkChannelTest.shownText(hub).contains("asks realname@163.com for a real name"));
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        click(prompt.findViewById(R.id.netease_mpay__alert_positive));

        MpayActivity page = Robolectric.buildActivity(MpayActivity.class, nextStarted(hub)).setup().get();
        assertTrue(page.presenter instanceof RealnameActivity);
        android.webkit.WebView web = WebPagesTest.loaded(page, R.id.netease_mpay__login_web_page);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/web/set_realname?") && url.contains("ticket="));
        WebPagesTest.http(url, "realname=Li+Lei&id_num=110101199001011234");
        WebPagesTest.bridge(web, "onRealnameVerify", "{\"updated\":true}");
        WebPagesTest.bridge(web, "closeWindow", "");
        pickPlatform(hub);
        assertEquals(account.uid, loggedIn[0].uid);
    }
}
