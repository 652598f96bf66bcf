/*
 * Drives the app's main screen under Robolectric: a first and second start, the tabs, the notice
 * banner, the update dialogs, activity lifecycle events, and the JavaScript bridge. Each test
 * begins with AppRun.firstStart(), which returns a MainActivity. It then acts through views,
 * fragment managers and the main looper. Outcomes are checked in the views and in what
 * AppApiHandler.current() recorded. The release tests change the published release and put the
 * default back in a finally block. tearDown clears the static MaintenanceHelper.maintenanceOpened
 * flag, which the bridge test sets.
 */
package com.netease.plus.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.netease.payconfirm.app.ActivityObserver;
import com.netease.plus.App;
import com.netease.plus.AppRun;
import com.netease.plus.R;
import com.netease.plus.fragment.WebFragment;
import com.netease.plus.util.MaintenanceHelper;
import com.netease.plus.util.WebUrls;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.AppApiHandler;

/**
 * Every WebView in these tests runs under the AppRun.PageWebView shadow, which the AppRun page
 * helpers such as showPage, scripts and callBridge are used with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRun.PageWebView.class)
public class MainScreenTest extends AppRun {

    @After
    public void tearDown() {
        // The flag is static, so a test that opened the maintenance page would otherwise leave it
        // set for the next test.
        MaintenanceHelper.maintenanceOpened = false;
    }

    @Test
    public void firstStartGoesThroughGuideAndConsentAndASecondStartShowsTheCachedAd() throws Exception {
        // Prefs are read from the running App instance, so they show what this start stored.
        MainActivity main = AppRun.firstStart();
        SharedPreferences prefs = App.getInstance().prefs;

        // five tabs; the home tab's page is loaded
        ViewGroup tabs = main.findViewById(R.id.bottom_navigation_view);
        // The bottom navigation has five children. Four of the tabs are WebFragments, which the
        // next test counts.
        assertEquals(5, tabs.getChildCount());
        // Only the visible WebFragment is taken, which after a first start is the home tab. get()
        // fails the test if none is visible.
        WebFragment home = (WebFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WebFragment && f.isVisible()).findFirst().get();
        assertEquals(WebUrls.getHomeUrl(), home.binding.webView.getUrl());

        // the start-up ad is fetched and cached for the next start
        await(() -> prefs.getString("adsInfo", "").contains("file_path"));
        // Finishing the main screen means the SplashActivity opened next runs as a second start
        // that reads the cache.
        main.finish();

        // the next start shows it with its count-down and skip, then the main screen, which reports it
        SplashActivity splash = open(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        TextView skip = splash.findViewById(R.id.splash_skip_button);
        // The skip label carries the count-down, which starts at 3.
        assertEquals("跳过 3", skip.getText().toString());
        assertNotNull(((ImageView) splash.findViewById(R.id.splash_ad_image)).getDrawable());
        // The event count is taken before the skip, so the wait below needs at least one event
        // reported after it.
        int before = AppApiHandler.current().events().size();
        skip.performClick();
        follow(MainActivity.class);
        await(() -> AppApiHandler.current().events().size() > before
                && AppApiHandler.current().events().stream().anyMatch(e -> "LaunchAd".equals(e.get("op").getAsString())));
        // reduce((a, b) -> b) keeps the last LaunchAd event, which is the one sent for this skip.
        JsonObject log = AppApiHandler.current().events().stream()
                .filter(e -> "LaunchAd".equals(e.get("op").getAsString())).reduce((a, b) -> b).get();
        // The event's "d" object carries the action taken on the ad and the ad's title.
        assertEquals("skip", log.getAsJsonObject("d").get("action").getAsString());
        assertEquals("Spring event", log.getAsJsonObject("d").get("title").getAsString());
    }

    @Test
    public void eachWebTabLoadsItsPortalPageAndKeepsItAcrossSwitches() throws Exception {
        MainActivity main = AppRun.firstStart();
        // Each pair is a tab's view id name and the text its page starts with. Home comes last, so
        // the loop ends on the tab the app started on.
        String[][] tabs = {{"tab_benefit", "Benefits"}, {"tab_mall", "Mall"}, {"tab_game", "Games"}, {"tab_home", "Home"}};
        for (String[] tab : tabs) {
            // Tab ids are looked up by name from the resources at run time.
            main.findViewById(main.getResources().getIdentifier(tab[0], "id", main.getPackageName())).performClick();
            // Idling the main looper runs the fragment change the click posted before the visible
            // fragment is looked up.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            WebFragment shown = (WebFragment) main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof WebFragment && f.isVisible()).findFirst().get();
            assertTrue(AppRun.text(AppRun.showPage(shown.binding.webView)).startsWith(tab[1]));
        }
        // the mall tab's page went on to a top-up page; after going home and back it is still there
        main.mallFragment.binding.webView.loadUrl(WebUrls.getPointRechargeUrl());
        main.findViewById(R.id.tab_home).performClick();
        main.findViewById(R.id.tab_mall).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.mallFragment.isVisible());
        assertEquals(WebUrls.getPointRechargeUrl(), main.mallFragment.binding.webView.getUrl());
        // There are still exactly four WebFragments after all the switches, so a tab's fragment is
        // reused and never added a second time.
        assertEquals(4, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof WebFragment).count());
        // a link on a tab's page to the home page goes to the home tab
        shadowOf(main.mallFragment.binding.webView).getWebViewClient().shouldOverrideUrlLoading(main.mallFragment.binding.webView, WebUrls.getHomeUrl());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.homeFragment.isVisible());
    }

    @Test
    public void noticeBannerShowsAfterLoginAndOpensItsPage() throws Exception {
        MainActivity main = AppRun.firstStart();
        View banner = main.findViewById(R.id.fragment_home_notice_tips);
        // The banner stays hidden until someone signs in.
        assertEquals(View.GONE, banner.getVisibility());
        AppRun.signIn("notice-user");
        await(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("Welcome", ((TextView) main.findViewById(R.id.fragment_home_notice_title)).getText().toString());
        banner.performClick();
        // follow takes the activity the click started. The notice opens in a WebActivity on the
        // notice's own page.
        WebActivity page = follow(WebActivity.class);
        assertTrue(page.page.binding.webView.getUrl().endsWith("/pages/welcome"));
    }

    @Test
    public void aNewVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // a mandatory one: its minimum version is above the app's
        AppApiHandler.current().publishRelease("131", "125", "1", "0,1", 1, "发现新版本 131", "更快的页面");
        // The finally block restores the default release even when an assertion fails, so the
        // other tests see it again.
        try {
            MainActivity main = AppRun.firstStart();
            FragmentManager fm = main.getSupportFragmentManager();
            // The dialog fragment is added after the version check answers. Its view must also
            // exist before the test reads its children.
            await(() -> fm.findFragmentByTag("version-modal") != null && fm.findFragmentByTag("version-modal").getView() != null);
            // Child 0 of the dialog is its title. In dialog_update_layout, button 0 is "next time"
            // and button 1 starts the update.
            ViewGroup dialog = (ViewGroup) fm.findFragmentByTag("version-modal").getView();
            ViewGroup buttons = dialog.findViewById(R.id.dialog_update_layout);
            assertEquals("发现新版本 131", ((TextView) dialog.getChildAt(0)).getText().toString());
            // a mandatory update: no "next time"
            assertEquals(View.GONE, buttons.getChildAt(0).getVisibility());
            // Tapping update starts the download. The installer intent is only started once the
            // download completes, hence the wait.
            buttons.getChildAt(1).performClick();
            await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The intent must open an APK through the app's fileProvider authority.
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("com.netease.plus.fileProvider", install.getData().getAuthority());
            byte[] served;
            // The APK is fetched again straight from the server, so the cached file can be
            // compared with it byte for byte.
            try (InputStream in = new URL(System.getProperty("plus.api.base_url") + "jf-mall-api/files/plus-131.apk").openStream()) {
                served = in.readAllBytes();
            }
            // The cached file's name carries version code 131, the version just published.
            assertArrayEquals(served, Files.readAllBytes(Paths.get(main.buildCachePath("/apk/plus_v_code131", ".apk"))));
            // After idling, neither the version dialog nor the download dialog is left open.
            AppRun.idle();
            assertNull(fm.findFragmentByTag("version-modal"));
            assertNull(fm.findFragmentByTag("download-modal"));
        } finally {
            AppApiHandler.current().publishRelease("130", "", "0", "0,1", 1, "New version", "Faster pages and fixes.");
        }
    }

    @Test
    public void aReleaseThatStillAcceptsTheInstalledVersionForcesNoUpdate() throws Exception {
        // the app is version 120 and the release's minimum is 120
        AppApiHandler.current().publishRelease("131", "120", "1", "0,1", 1, "发现新版本 131", "更快的页面");
        // As above, the default release is restored whatever happens.
        try {
            MainActivity main = AppRun.firstStart();
            SharedPreferences prefs = App.getInstance().prefs;
            // hasNewVersion appearing in prefs means the version check has been handled. The
            // looper is then idled so that any posted dialog would already be attached.
            await(() -> prefs.contains("hasNewVersion"));
            AppRun.idle();
            // With the release's minimum at 120 and the app at 120, no version-modal dialog is
            // shown.
            assertNull(main.getSupportFragmentManager().findFragmentByTag("version-modal"));
        } finally {
            AppApiHandler.current().publishRelease("130", "", "0", "0,1", 1, "New version", "Faster pages and fixes.");
        }
    }

    @Test
    public void payConfirmationIsNotToldTheAppIsGoneWhenAPageOverTheMainScreenCloses() throws Exception {
        AppRun.firstStart();
        // as ConfirmApi.init joins it: the app being gone resets pay confirmation and drops its push receiver
        boolean[] gone = {false};
        ActivityObserver.ForegroundListener listener = new ActivityObserver.ForegroundListener() {
            public void onForeground() {
            }

            public void onBackground() {
            }

            public void onAppDestroyed(Activity activity) {
                gone[0] = true;
            }
        };
        ActivityObserver.addListener(listener);
        // A WebActivity is run through its whole life while the main screen from firstStart is
        // still alive. Destroying it must not count as the app being gone.
        Robolectric.buildActivity(WebActivity.class).setup().pause().stop().destroy();
        // The listener is removed before the assertion, so it does not outlive the test.
        ActivityObserver.removeListener(listener);
        assertFalse(gone[0]);
    }

    @Test
    public void bridgeOpensInAppPagesAndTheMaintenancePage() throws Exception {
        MainActivity main = AppRun.firstStart();
        // The home tab's web view hosts the bridge calls below. showPage gives the html the calls
        // are made from.
        WebView web = main.homeFragment.binding.webView;
        String html = AppRun.showPage(web);

        // openWindow: an in-app page over the tab; back on the tab the page is told to reload
        AppRun.callBridge(web, html, "openWindow");
        // The openWindow call opens a WebActivity on the check-in page.
        WebActivity window = follow(WebActivity.class);
        WebView page = window.page.binding.webView;
        assertEquals(WebUrls.getCheckinUrl(), page.getUrl());
        // onResume is called by hand to act as coming back to the tab. The last script evaluated
        // in the tab must be a reloadPage bridge message.
        main.homeFragment.onResume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(AppRun.scripts(web).get(AppRun.scripts(web).size() - 1).contains("\"bridgeName\":\"reloadPage\""));

        // the in-app page has the bridge too: a login reloads it and is told to the main screen,
        // its link to a tab hands the tab to the main screen
        String pageHtml = AppRun.showPage(page);
        // A sign-in while the window is open sets result code 20007 for the main screen and sends
        // the page a ready message.
        AppRun.signIn("window-user");
        AppRun.idle();
        assertEquals(20007, shadowOf(window).getResultCode());
        assertTrue(AppRun.scripts(page).get(AppRun.scripts(page).size() - 1).contains("\"bridgeName\":\"ready\""));
        AppRun.callBridge(page, pageHtml, "mine");
        assertTrue(window.isFinishing());
        // The window's result is handed to the main screen by calling onActivityResult directly.
        // The main screen then shows the personal tab.
        main.onActivityResult(0, shadowOf(window).getResultCode(), shadowOf(window).getResultIntent());
        AppRun.idle();
        assertTrue(main.personalFragment.isVisible());
        // its closeWindow closes it
        AppRun.callBridge(web, html, "openWindow");
        WebActivity other = follow(WebActivity.class);
        // The close bridge call on the window's own page finishes that window.
        AppRun.callBridge(other.page.binding.webView, AppRun.showPage(other.page.binding.webView), "close");
        assertTrue(other.isFinishing());

        // maintenanceOperation 1 opens the maintenance page; it ends there, and leaving it reloads the tabs
        AppRun.callBridge(web, html, "maintenance");
        // The maintenance call opens a WebActivity on the 404 page and sets the static flag that
        // tearDown clears.
        WebActivity maintenance = follow(WebActivity.class);
        WebView notice = maintenance.page.binding.webView;
        assertEquals(WebUrls.get404Url(), notice.getUrl());
        assertTrue(MaintenanceHelper.maintenanceOpened);
        // The home tab is pointed at the 404 page so that the reload on leaving maintenance can be
        // seen as it returning to the home URL.
        web.loadUrl(WebUrls.get404Url());
        AppRun.callBridge(notice, AppRun.showPage(notice), "maintenanceOver");
        // maintenanceOver clears the flag. The back press afterwards is what reloads the tabs.
        assertFalse(MaintenanceHelper.maintenanceOpened);
        maintenance.onBackPressed();
        AppRun.idle();
        assertEquals(WebUrls.getHomeUrl(), web.getUrl());
    }
}
