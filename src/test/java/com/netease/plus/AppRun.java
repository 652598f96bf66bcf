package com.netease.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.netease.plus.activity.GuideActivity;
import com.netease.plus.activity.MainActivity;
import com.netease.plus.activity.SplashActivity;
import com.netease.plus.util.JsBridge;
import com.netease.plus.view.PrivacyDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app as a user would under Robolectric: from its launcher, following the activities it
 * starts, loading the stand-in portal's pages into the web views and handing the bridge the calls
 * those pages make. Used by the start command (StartApp) and the tests of the main screen.
 */
public final class AppRun {
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Creates, starts and resumes the activity the intent names. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Opens the activity the app started last, which must be of the given type. */
    public static <T extends Activity> T follow(Class<T> type) throws InterruptedException {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Destroys what the tests opened: the SDKs' foreground tracking is one per process. */
    public static void closeAll() {
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        opened.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A first start: the launcher, the guide to its last page, the main screen and its consent. */
    public static MainActivity firstStart() throws InterruptedException {
        open(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        GuideActivity guide = follow(GuideActivity.class);
        ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        MainActivity main = follow(MainActivity.class);
        FragmentManager fm = main.getSupportFragmentManager();
        await(() -> fm.findFragmentByTag("privacy-modal") != null);
        PrivacyDialog consent = (PrivacyDialog) fm.findFragmentByTag("privacy-modal");
        consent.getView().findViewById(R.id.dialog_confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Robolectric's WebView fetches nothing: fetches the page it was asked to load, as it would,
     * and tells its clients the page has loaded with its title. Returns the page's HTML.
     */
    public static String showPage(WebView web) throws Exception {
        String url = web.getUrl();
        assertNotNull(url);
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, url, false);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, html.replaceAll("(?s).*<title>(.*)</title>.*", "$1"));
        shadowOf(Looper.getMainLooper()).idle();
        return html;
    }

    /** The page's text without its markup. */
    public static String text(String html) {
        return html.replaceAll("(?s)<head>.*</head>", "").replaceAll("(?s)<script>.*?</script>", "")
                .replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim();
    }

    /** Runs the page's call of the named bridge function through the web view's bridge. */
    public static void callBridge(WebView web, String html, String bridgeName) {
        String call = null;
        for (String json : html.split("jsToNativeFunc\\('")) {
            if (json.startsWith("{\"bridgeName\":\"" + bridgeName + "\"")) {
                call = json.substring(0, json.indexOf("')"));
            }
        }
        assertNotNull(bridgeName, call);
        ((JsBridge) shadowOf(web).getJavascriptInterface("jsBridge")).jsToNativeFunc(call);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under root (root included) whose text or description contains the given text. */
    public static View find(View root, String text) {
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
        return null;
    }
}
