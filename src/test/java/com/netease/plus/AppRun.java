/*
 * Base class for app tests under Robolectric. Its static helpers open activities and follow the
 * ones the app starts, wait on the server and the main looper, drive web pages and the JavaScript
 * bridge, and find views by their text. Every controller that open makes goes into opened;
 * closeAll runs after each test and destroys them, so process-wide foreground tracking starts
 * fresh. The waiting helpers use await, which moves the looper clock on in 10 ms steps while real
 * time passes for server replies. A typical test calls firstStart, then signIn or openSession,
 * then works on pages with showPage and callBridge.
 */
package com.netease.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.netease.ntunisdk.base.GamerInterface;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.plus.activity.GuideActivity;
import com.netease.plus.activity.MainActivity;
import com.netease.plus.activity.SplashActivity;
import com.netease.plus.util.JsBridge;
import com.netease.plus.view.PrivacyDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import standin.AppApiHandler;
import standin.StandInServer;

/**
 * Runs the app as a user would under Robolectric: from its launcher, following the activities it
 * starts, loading the stand-in portal's pages into the web views and handing the bridge the calls
 * those pages make. The start command (StartApp) and the app's tests extend it: the stand-in server
 * is started before their app is made, and what a test opened is closed after it.
 */
public class AppRun {
    /**
     * This list is static and shared by every test in the JVM. closeAll empties it after each
     * test.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Before the app is made: its API client takes the stand-in's address then. */
    @BeforeClass
    public static void startStandIn() {
        StandInServer.start();
    }

    @After
    public void closeOpened() {
        closeAll();
    }

    /**
     * A WebView that runs the app's javascript: URLs in the page it shows, as a real one does,
     * instead of making them its URL; it keeps them, oldest first. Tests of pages use it.
     */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * Public so that tests can read it through scripts(web).
         */
        public final List<String> scripts = new ArrayList<>();

        @Override
        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            // javascript: URLs are kept and never passed to super, so the web view's URL stays
            // that of the loaded page, which showPage then fetches.
            if (url.startsWith("javascript:")) {
                scripts.add(url);
            } else {
                super.loadUrl(url, headers);
            }
        }
    }

    /** The scripts the app ran in the page of web. */
    public static List<String> scripts(WebView web) {
        // The cast works only when the test's configuration names PageWebView as the WebView
        // shadow. Otherwise Shadow.extract returns a different type and this line throws.
        return ((PageWebView) Shadow.extract(web)).scripts;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for done, letting the stand-in answer and the main looper's clock run on. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 3000 rounds of 10 ms, about 30 seconds of real time and the same amount of
        // looper time. The final assertTrue fails if the condition never became true.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Creates, starts and resumes the activity the intent names. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible. The controller is kept so that
        // closeAll can take the activity down later.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Opens the activity the app started last, which must be of the given type. */
    public static <T extends Activity> T follow(Class<T> type) throws InterruptedException {
        // peek waits without consuming the intent. getNextStartedActivity then removes it, so
        // successive calls follow successive starts, and the class-name check catches a start of
        // the wrong screen.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Destroys what the tests opened: the SDKs' foreground tracking is one per process. */
    public static void closeAll() {
        for (ActivityController<?> c : opened) {
            // Activities that a test already destroyed are skipped rather than taken through pause
            // and stop again.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        opened.clear();
        // lets the delayed background report run before the next test
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** FileProvider keeps the roots of the first app it saw; each test's app has its own data folder. */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        // Clears FileProvider's static sCache by reflection, so its roots are read again from the
        // current test's app.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A first start: the launcher, the guide to its last page, the main screen and its consent. */
    public static MainActivity firstStart() throws InterruptedException {
        // Follows the launcher to the guide, and the guide to the main screen, reading each
        // started intent in order.
        open(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        GuideActivity guide = follow(GuideActivity.class);
        ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        // Jumps straight to the last page without animation, idles so the pager's views are in
        // place, then clicks the pager's last child.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        MainActivity main = follow(MainActivity.class);
        FragmentManager fm = main.getSupportFragmentManager();
        // The consent dialog is added later, so the test waits for its fragment tag before
        // clicking confirm.
        await(() -> fm.findFragmentByTag("privacy-modal") != null);
        PrivacyDialog consent = (PrivacyDialog) fm.findFragmentByTag("privacy-modal");
        consent.getView().findViewById(R.id.dialog_confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Signs sdkUid in at the stand-in as the app's login does (sauth) and keeps the session where
     * the app reads it; returns the stand-in's user.
     */
    public static AppApiHandler.User openSession(String sdkUid) throws IOException {
        // The plus.api.base_url property must end with a slash, because the path is appended to it
        // directly.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("plus.api.base_url")
                + "jf-mall-api/api/gas3/sauth").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            // The JSON body is built by joining strings, so sdkUid is not escaped.
            out.write(("{\"sdkuid\":\"" + sdkUid + "\",\"sessionid\":\"t1\"}").getBytes(StandardCharsets.UTF_8));
        }
        // Reading a header sends the request. The session id the server returns is saved with
        // commit, which writes synchronously, so the app can read it at once.
        String session = c.getHeaderField("sessionId");
        assertNotNull(session);
        App.getInstance().prefs.edit().putString("plus_sessionId", session).commit();
        return AppApiHandler.current().user(sdkUid);
    }

    /**
     * The user signs in as the login SDK ends a login: the channel sets its uid and session and
     * reports loginDone(0); the app then opens its session with the server.
     */
    public static void signIn(String uid) throws InterruptedException {
        GamerInterface sdk = SdkMgr.getInst();
        sdk.setPropStr("UIN", uid);
        sdk.setPropStr("SESSION", "token-" + uid);
        ((SdkBase) sdk).loginDone(0);
        SharedPreferences prefs = App.getInstance().prefs;
        // -1 is the "absent" default, so the wait ends once the app has stored a user_id.
        await(() -> prefs.getLong("user_id", -1) != -1);
    }

    /**
     * Robolectric's WebView fetches nothing: fetches the page it was asked to load, as it would,
     * and tells its clients the page has loaded with its title. Returns the page's HTML.
     */
    public static String showPage(WebView web) throws Exception {
        // The URL comes from a non-javascript loadUrl, which PageWebView passes to super.
        String url = web.getUrl();
        assertNotNull(url);
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The client calls run in order: visited history, then page finished, then title.
        shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, url, false);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // The greedy leading .* picks the last title element; a page with no title passes its
        // whole HTML as the title. For example, <html><title>Shop</title></html> gives Shop.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, html.replaceAll("(?s).*<title>(.*)</title>.*", "$1"));
        shadowOf(Looper.getMainLooper()).idle();
        return html;
    }

    /** The page's text without its markup. */
    public static String text(String html) {
        // Drops the head, then each script element (non-greedy), replaces the remaining tags with
        // spaces and collapses whitespace. For example, <p>Hi</p><p>there</p> becomes "Hi there".
        return html.replaceAll("(?s)<head>.*</head>", "").replaceAll("(?s)<script>.*?</script>", "")
                .replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim();
    }

    /** Runs the page's script function name(), which calls the bridge, through the web view's bridge. */
    public static void callBridge(WebView web, String html, String name) {
        // Matches only the exact form function name(){window.jsBridge.jsToNativeFunc('…')} with no
        // spaces, and name is placed into the pattern unquoted. Group 1 is the argument passed to
        // the bridge.
        java.util.regex.Matcher call = java.util.regex.Pattern.compile("function " + name + "\\(\\)\\{window\\.jsBridge\\.jsToNativeFunc\\('(.*?)'\\)\\}").matcher(html);
        assertTrue(name, call.find());
        ((JsBridge) shadowOf(web).getJavascriptInterface("jsBridge")).jsToNativeFunc(call.group(1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under root (root included) whose text or description contains the given text. */
    public static View find(View root, String text) {
        // A pre-order, depth-first search: because && binds tighter than ||, a view matches on
        // either its TextView text or its content description.
        if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().contains(text)
                || root.getContentDescription() != null && root.getContentDescription().toString().contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returned when neither root nor any view under it matches.
        return null;
    }
}
