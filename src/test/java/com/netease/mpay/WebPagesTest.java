package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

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
    public void tearDown() {
        RequestCache.getInstance(null).clearInstance();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The game, once the SDK has fetched the game's settings, channels and common config. */
    static FragmentActivity game() throws Exception {
        ServerUrls.setServerUrl(StandInServer.start().url());
        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final boolean[] fetched = new boolean[1];
        RequestCache.getInstance(game).fetch(game, "g1", false, new RequestCache.RequestCallback() {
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
        assertEquals(uid, new AccountManager(game, "g1").accounts().getCurrent().uid);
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
}
