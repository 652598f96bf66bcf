package com.netease.mpay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.config.AccountSettings;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.ResultLoginData;
import com.netease.mpay.login.ConfirmInfoTask;
import com.netease.mpay.server.response.AccountConfig;
import com.netease.mpay.widget.webview.js.WebViewEx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import standin.MpayHandler;
import standin.StandInServer;

/**
 * The service's web pages in the SDK's web views. Robolectric's WebView loads nothing, so each test
 * fetches the page the view was asked to load from the stand-in, submits its form as the user
 * would, and hands the page's navigation to the page's own client, or its script calls to the
 * bridge, as the browser would.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @After
    public void tearDown() throws Exception {
        RequestCache.getInstance(null).clearInstance();
        resetClickThrottle();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    static FragmentActivity game() throws Exception {
        return game("g1");
    }

    /** The game, once the SDK has fetched the game's settings, channels and common config. */
    static FragmentActivity game(String gameId) throws Exception {
        ServerUrls.setServerUrl(StandInServer.start().url());
        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final boolean[] fetched = new boolean[1];
        RequestCache.getInstance(game).fetch(game, gameId, false, new RequestCache.RequestCallback() {
            @Override
            public void onSuccess(AccountSettings settings, AccountConfig config) {
                fetched[0] = true;
            }

            @Override
            public void onFailure(ConfirmInfoTask.ConfirmErrorType errorType, String msg) {
            }
        });
        waitFor(() -> fetched[0]);
        return game;
    }

    /** A user of the stand-in, logged in on this device; returns its uid. */
    static String account(FragmentActivity game, String name) {
        String uid = MpayHandler.register(name, "pw123456");
        AccountInfo account = new AccountInfo();
        account.uid = uid;
        account.token = MpayHandler.signIn(name, "pw123456");
        account.setName(name);
        account.validated = true;
        account.enabled = true;
        new AccountManager(game, "g1").getAccountStore().saveAccount(account, uid, true);
        return uid;
    }

    static GameIntent.GameIntentArgs args(String userType) {
        return new GameIntent.GameIntentArgs("g1", userType, new MpayConfig());
    }

    /** GET (post null) or POST a form; the answer's Location when it redirects, else its page. */
    static String http(String url, String post) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setInstanceFollowRedirects(false);
        if (post != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(post.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (conn.getResponseCode() == 302) {
            return conn.getHeaderField("Location");
        }
        InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString("UTF-8");
    }

    /** The screen the launcher asked for, built from its intent. */
    static <T extends DelegateActivity> T screen(FragmentActivity from, Class<T> host) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        return Robolectric.buildActivity(host, started).setup().get();
    }

    /** The page's web view once it was asked to load a page. */
    static WebView loaded(DelegateActivity host, int id) throws Exception {
        final WebView web = host.findViewById(id);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return web;
    }

    static void bridge(WebView web, String name, String data) {
        ((WebViewEx.Bridge) shadowOf(web).getJavascriptInterface(WebViewEx.BRIDGE_NAME)).invoke(name, data);
        ShadowLooper.idleMainLooper();
    }

    static class LoginCallback implements AuthenticationCallback {
        User user;

        public void onLoginSuccess(User user) {
            this.user = user;
        }

        public void onLogout(String message, boolean uniLogout) {
        }

        public void onRealNameVerified() {
        }

        public void onGuestBindSuccess(User user) {
        }

        public void onAASLeftTime(boolean isForced, long aas) {
        }

        public void onReachAASTimeout() {
        }

        public void onDialogFinish() {
        }
    }

    /** A login page's form: the stand-in's redirect to the login callback carries the ticket that logs in. */
    private static User webLogin(MpayActivity host, LoginCallback callback, String page, String form) throws Exception {
        WebView web = loaded(host, R.id.netease_mpay__login_web_page);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ServerUrls.getMpayUrl() + "/web/" + page + "?"));
        assertTrue(http(url, null).contains("<form"));
        String redirect = http(url, form);
        assertTrue(redirect, redirect.contains("ticket="));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
        waitFor(() -> host.isFinishing());
        assertEquals(1002, shadowOf(host).getResultCode());
        return callback.user;
    }

    /** Job: the e-mail account's web OAuth login (channel 25) logs the account in. */
    @Test
    public void oauthPageLogsIn() throws Exception {
        FragmentActivity game = game();
        String uid = MpayHandler.register("oauth@example.com", "pw123456");
        LoginCallback callback = new LoginCallback();
        ApiManager.getInstance().loginWithParams(game, new AuthIntent(args(null), callback, null, false),
                new ApiManager.LoginParams(25, false, false), 3, null);
        MpayActivity host = screen(game, MpayActivity.class);
        assertTrue(host.presenter instanceof NeteaseOAuthPage);
        User user = webLogin(host, callback, "urs_oauth_login", "username=oauth%40example.com&password=pw123456");
        assertEquals(uid, user.uid);
        assertEquals(uid, new AccountManager(game, "g1").getAccounts().getCurrent().uid);
    }

    /** Job: registration on the service's page registers the account and logs it in. */
    @Test
    public void registrationPageRegistersAndLogsIn() throws Exception {
        FragmentActivity game = game();
        LoginCallback callback = new LoginCallback();
        ActivityLauncher.launch(game, ActivityLauncher.ActivityType.RegistrationActivity,
                new AuthIntent(args(null), callback, null, false), null, 8);
        MpayActivity host = screen(game, MpayActivity.class);
        assertTrue(host.presenter instanceof RegisterWebHandler);
        User user = webLogin(host, callback, "regist_urs", "username=new%40example.com&password=secret9");
        assertEquals("new@example.com", user.accountName);
        assertNotNull(MpayHandler.signIn("new@example.com", "secret9"));
    }

    /** A page with two picture fields: each keeps the photo picked for it, scaled to the upload size. */
    @Test
    public void eachPictureFieldOfAPageKeepsItsOwnPhoto() throws Exception {
        FragmentActivity game = game();
        ActivityLauncher.launch(game, ActivityLauncher.ActivityType.RegistrationActivity,
                new AuthIntent(args(null), new LoginCallback(), null, false), null, 8);
        MpayActivity host = screen(game, MpayActivity.class);
        WebView web = loaded(host, R.id.netease_mpay__login_web_page);
        Uri front = pick(host, web, photo(host, 2000, 1000));
        byte[] frontBytes = Files.readAllBytes(Paths.get(front.getPath()));
        Uri back = pick(host, web, photo(host, 1000, 2000));
        assertArrayEquals(frontBytes, Files.readAllBytes(Paths.get(front.getPath())));
        assertFalse(Arrays.equals(frontBytes, Files.readAllBytes(Paths.get(back.getPath()))));
    }

    /** A photo of the given size in the app's files, as the system's picker hands it back. */
    private static Uri photo(FragmentActivity host, int width, int height) throws Exception {
        File file = new File(host.getFilesDir(), width + "x" + height + ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    /** A tap on the page's picture field, answered by the picker with the photo; the Uri the page gets. */
    private static Uri pick(MpayActivity host, WebView web, Uri photo) {
        final Uri[][] got = new Uri[1][];
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> got[0] = value, null));
        ShadowLooper.idleMainLooper();
        host.getSupportFragmentManager().findFragmentByTag("mpay_upload").onActivityResult(1, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowLooper.idleMainLooper();
        assertNotEquals(photo, got[0][0]);
        return got[0][0];
    }

    /** The click throttle keeps the last click time across tests, whose clocks start over. */
    public static void resetClickThrottle() throws Exception {
        java.lang.reflect.Field last = com.netease.mpay.widget.SafeClickListener.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -1000L);
    }

    /** Job: account management shows the account's security state and opens its pages with a ticket. */
    @Test
    public void accountManagementOpensPagesWithTicket() throws Exception {
        FragmentActivity game = game();
        String uid = account(game, "manage@example.com");
        ApiManager.getInstance().openAccountManagement(game, args(uid));
        MpayActivity host = screen(game, MpayActivity.class);
        assertTrue(host.presenter instanceof AccountManagementPresenter);
        final android.widget.GridView grid = host.findViewById(R.id.netease_mpay__entry_selector_options);
        // the security e-mail entry, with the state the service gave (an e-mail account: bound)
        final android.view.View[] email = new android.view.View[1];
        waitFor(() -> {
            email[0] = grid.getAdapter().getView(1, null, grid);
            return ((android.widget.TextView) email[0].findViewById(R.id.netease_mpay__channel_description)).getText().length() > 0;
        });
        assertEquals(host.getString(R.string.netease_mpay__set_bound),
                ((android.widget.TextView) email[0].findViewById(R.id.netease_mpay__channel_description)).getText().toString());
        resetClickThrottle();
        email[0].performClick();
        MpayActivity page = screen(host, MpayActivity.class);
        assertTrue(page.presenter instanceof VerifyWebController);
        String url = shadowOf(loaded(page, R.id.netease_mpay__login_web_page)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ServerUrls.getMpayUrl() + "/web/online_secu_email_set?") && url.contains("ticket="));
        assertTrue(http(url, null).contains("online_secu_email_set of manage@example.com"));
    }

    /** Job: a user-centre entry opens its page for the account, and its closing reaches the game. */
    @Test
    public void userCentreEntryOpensPageAndReportsClose() throws Exception {
        FragmentActivity game = game();
        String uid = account(game, "uc@example.com");
        final int[] ended = {-1};
        ApiManager.getInstance().openUCEntry(game, args(uid), "security_center", false, new UCEntryCallback() {
            public void onRealnameStatus(Boolean hasRealname, Integer remindSetTime) {
            }

            public void onClose() {
                ended[0] = 0;
            }

            public void onFailure(int code) {
                ended[0] = code;
            }
        });
        final MpayActivity uc = screen(game, MpayActivity.class);
        assertTrue(uc.presenter instanceof AccountCenterHandler);
        // the service lists the entry for the account: its page opens
        waitFor(() -> shadowOf(uc).peekNextStartedActivity() != null);
        Intent pageIntent = shadowOf(uc).peekNextStartedActivity();
        MpayActivity page = screen(uc, MpayActivity.class);
        WebView web = loaded(page, R.id.netease_mpay__login_web_page);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/web/outgoing?") && url.contains("key=security_center"));
        assertTrue(http(url, null).contains("outgoing security_center of uc@example.com"));
        // the page's close link calls the bridge
        bridge(web, "closeWindow", "");
        assertTrue(page.isFinishing());
        shadowOf(uc).receiveResult(pageIntent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(0, ended[0]);
        assertTrue(uc.isFinishing());
    }

    /** Job: the forum entry opens the game's forum, a page of no account. */
    @Test
    public void userCentreForumOpensTheGamesForum() throws Exception {
        FragmentActivity game = game();
        String uid = account(game, "forum@example.com");
        ApiManager.getInstance().openUCEntry(game, args(uid), "forum", true, new UCEntryCallback() {
            public void onRealnameStatus(Boolean hasRealname, Integer remindSetTime) {
            }

            public void onClose() {
            }

            public void onFailure(int code) {
            }
        });
        MpayActivity uc = screen(game, MpayActivity.class);
        String url = shadowOf(loaded(screen(uc, MpayActivity.class), R.id.netease_mpay__login_web_page)).getLastLoadedUrl();
        assertTrue(http(url, null).contains("forum of g1"));
    }

    /** Job: the related-mobile page binds a phone with the SMS code it sent, and the account learns of it. */
    @Test
    public void relatedMobilePageBindsPhoneWithSmsCode() throws Exception {
        FragmentActivity game = game();
        String uid = account(game, "bind@example.com");
        final User[] finished = new User[1];
        ApiManager.getInstance().openRelatedMobile(game, args(uid), user -> finished[0] = user);
        MpayActivity page = screen(game, MpayActivity.class);
        assertTrue(page.presenter instanceof RelatedMobileActivity);
        WebView web = loaded(page, R.id.netease_mpay__login_web_page);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/web/set_related_mobile?"));
        http(url, "mobile=13800001111");
        String done = http(url, "mobile=13800001111&code=" + MpayHandler.smsCode("13800001111"));
        assertTrue(done, done.contains("onVerifyRelatedMobile"));
        // the saved page tells the SDK, then the user closes it
        bridge(web, "onVerifyRelatedMobile", "{\"mobile_bind_status\":1}");
        bridge(web, "closeWindow", "");
        assertEquals(uid, finished[0].uid);
        assertEquals(1, new AccountManager(game, "g1").getAccounts().findByUid(uid).mobileBindStatus);
    }

    /** Job: the second mobile channel's page checks the number and goes on to its SMS login. */
    @Test
    public void mobileBindPageGoesOnToSmsLogin() throws Exception {
        FragmentActivity game = game();
        ActivityLauncher.launch(game, ActivityLauncher.ActivityType.EnterMobile2Activity,
                new com.netease.mpay.intent.PreferAccountIntent2(new AuthIntent(args(null), null, null, false), "13900002222", null), null, 5);
        final MpayLoginActivity host = screen(game, MpayLoginActivity.class);
        assertTrue(host.presenter instanceof MobileBindActivity);
        resetClickThrottle();
        host.findViewById(R.id.netease_mpay__login_mobile_next).performClick();
        // a new number: the service rules come first (after the check's loading dialog)
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.netease_mpay__alert_positive) != null);
        android.app.Dialog rules = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        resetClickThrottle();
        rules.findViewById(R.id.netease_mpay__alert_positive).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityLauncher.ActivityType.Mobile2LoginActivity, GameIntent.getActivityClass(next));
        assertEquals("13900002222", new com.netease.mpay.intent.MobileLoginIntent(next).mobile);
    }

    /** Job: the web real-name page saves the real name, and the game hears that it was updated. */
    @Test
    public void realnamePageUpdatesRealName() throws Exception {
        FragmentActivity game = game();
        String uid = account(game, "rn-web@example.com");
        final int[] status = {-1};
        ActivityLauncher.launch(game, ActivityLauncher.ActivityType.SetRealnameActivity,
                new com.netease.mpay.intent.SetRealnameIntent(args(uid), code -> status[0] = code), null, 7);
        MpayActivity page = screen(game, MpayActivity.class);
        assertTrue(page.presenter instanceof RealnameActivity);
        WebView web = loaded(page, R.id.netease_mpay__login_web_page);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/web/set_realname?") && url.contains("ticket="));
        assertTrue(http(url, "realname=Li+Lei&id_num=110101199001011234").contains("onRealnameVerify"));
        bridge(web, "onRealnameVerify", "{\"updated\":true}");
        bridge(web, "closeWindow", "");
        assertEquals(2, status[0]);
        assertTrue(new AccountManager(game, "g1").getAccounts().findByUid(uid).realnameVerified);
    }

    /** Job: Battle.net's web login (channel -18) hands its auth code back in a redirect that logs in. */
    @Test
    public void battleNetWebPageLogsIn() throws Exception {
        MpayHandler.offerChannel("bn1", -18);
        FragmentActivity game = game("bn1");
        LoginCallback callback = new LoginCallback();
        ApiManager.getInstance().loginWithParams(game, new AuthIntent(new GameIntent.GameIntentArgs("bn1", null, new MpayConfig()), callback, null, false),
                new ApiManager.LoginParams(-18, false, false), 3, null);
        MpayActivity host = screen(game, MpayActivity.class);
        assertTrue(host.presenter instanceof BattleNetWebActivity);
        WebView web = loaded(host, R.id.netease_mpay__login_web_page);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(ServerUrls.getMpayUrl() + "/web/battle_net", url);
        assertNotNull(shadowOf(web).getLastAdditionalHttpHeaders().get("Device-Id"));
        String redirect = http(url, "username=hero%231234");
        assertTrue(redirect, redirect.contains("ST=blz."));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
        waitFor(() -> host.isFinishing());
        assertEquals("hero#1234", callback.user.accountName);
    }

    /** Job: the QQ wallet's H5 pay loads the order's pay page and ends the pay when the page reports it paid. */
    @Test
    public void h5PayPageEndsPayWhenPaid() throws Exception {
        FragmentActivity game = game();
        String uid = account(game, "qq@example.com");
        String order = MpayHandler.openOrder("g1", uid)[0];
        com.netease.mpay.server.response.OrderInit.PayChannel channel = new com.netease.mpay.server.response.OrderInit.PayChannel();
        channel.channelCode = "tenpay";
        channel.channelName = "QQ Wallet";
        ActivityLauncher.launch(game, PayActivityRouter.getPayActivity("tenpay", false),
                new com.netease.mpay.intent.AuthIntentParams(args(uid), uid, order, channel, false), null, 2);
        MpayPayActivity host = screen(game, MpayPayActivity.class);
        assertTrue(host.presenter instanceof AuthController);
        WebView web = loaded(host, R.id.netease_mpay__link_pay_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/web/tenpay?order=" + order));
        assertTrue(http(url, "pay=1").contains("onPayFinished"));
        assertEquals(2, MpayHandler.orderStatus(order));
        bridge(web, "onPayFinished", "1");
        assertTrue(host.isFinishing());
        assertEquals(PaymentResult.SUCCESS, new com.netease.mpay.intent.PayResultIntent2(shadowOf(host).getResultIntent()).paymentResult);
    }

    /** Job: the guest channel asks for storage access, then logs the account in again. */
    @Test
    public void guestChannelAsksPermissionThenLogsIn() throws Exception {
        FragmentActivity game = game();
        String uid = account(game, "guest@example.com");
        final ActivityResult[] result = new ActivityResult[1];
        ApiManager.getInstance().loginWithParams(game, new AuthIntent(args(null), null, null, false),
                new ApiManager.LoginParams(2, false, false), 4, (requestCode, resultCode, data, r) -> result[0] = r);
        MpayLoginActivity permission = screen(game, MpayLoginActivity.class);
        assertTrue(permission.presenter instanceof PermissionPage);
        resetClickThrottle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.netease_mpay__alert_positive).performClick();
        String storage = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        assertEquals(storage, shadowOf(permission).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(storage);
        permission.onRequestPermissionsResult(1, new String[]{storage}, new int[]{0});
        waitFor(() -> result[0] != null);
        assertEquals(uid, ((ResultLoginData) result[0]).uid);
    }
}
