/*
 * Robolectric tests of app start-up: the application instance and SDK come up, and WebActivity,
 * opened with a url extra, gets its injected members. They also check that it loads and titles a
 * page from the loopback server, that a maintenance reply starts the 404 page once, and that
 * reported events carry the session and client info. AppApiHandler.current() holds the server-side
 * state the tests set and read back. tearDown clears both its maintenance switch and
 * MaintenanceHelper's flag, so maintenance set by one test cannot carry into the next.
 */
package com.netease.plus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonObject;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.plus.App;
import com.netease.plus.AppRun;
import com.netease.plus.repository.NoticeViewModel;
import com.netease.plus.util.LogReporter2;
import com.netease.plus.util.MaintenanceHelper;
import com.netease.plus.util.WebUrls;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppApiHandler;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppRun {

    @After
    public void tearDown() {
        AppApiHandler.current().setMaintenance(false);
        // MaintenanceHelper.maintenanceOpened is static, so without this reset it would survive
        // into later tests in the same run.
        MaintenanceHelper.maintenanceOpened = false;
    }

    private static WebActivity open(String url) {
        // Builds the launching Intent against the application context with the url extra, and lets
        // AppRun's open return the started WebActivity.
        return open(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url));
    }

    @Test
    public void appStartsThroughAppAndItsComponentInjectsPages() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        // The SDK is set up by an explicit initSdk call, so SdkMgr.getInst must be non-null right
        // after it.
        App.initSdk();
        assertNotNull(SdkMgr.getInst());

        WebActivity activity = open(WebUrls.getHomeUrl());

        assertNotNull(activity.apiService);
        // one ApiService for the whole component, the app's "plus-app" preferences
        assertSame(activity.apiService, activity.repository);
        // The injected preferences must be the very instance the application returns for
        // "plus-app" in private mode, not a separate file.
        assertSame(app.getSharedPreferences("plus-app", Context.MODE_PRIVATE), activity.prefs);
        // Proves the injected factory can build NoticeViewModel, which the maintenance test relies
        // on.
        assertNotNull(new ViewModelProvider(activity, activity.viewModelFactory).get(NoticeViewModel.class));
    }

    @Test
    public void webPageOfTheStandInOpensInWebActivity() throws Exception {
        String url = WebUrls.getMallUrl();
        // The mall url must point at the loopback address, so the page comes from the server the
        // tests run rather than a remote host.
        assertTrue(url.startsWith("http://127.0.0.1:"));

        WebActivity activity = open(url);
        WebView webView = activity.page.binding.webView;
        // The WebView shadow records the last url handed to loadUrl, so this checks that the extra
        // reached the WebView unchanged.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // The title comes from the rendered page, so it is only set after showPage has run it.
        showPage(webView);
        assertEquals("Mall", activity.page.binding.includedBar.mainTitle.getText().toString());

        // back on the page's first page closes it
        activity.page.binding.includedBar.back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void maintenanceReplyOpensTheMaintenancePageOnce() throws Exception {
        // Maintenance is switched on before the activity opens, so the first notices reply is
        // already a maintenance reply.
        AppApiHandler.current().setMaintenance(true);
        WebActivity activity = open(WebUrls.getHomeUrl());
        NoticeViewModel model = new ViewModelProvider(activity, activity.viewModelFactory).get(NoticeViewModel.class);
        // A one-element array lets the observer lambda count emissions of noticesLiveData, since a
        // plain local int could not be changed from inside it.
        int[] replies = {0};
        model.noticesLiveData.observeForever(notices -> replies[0]++);

        model.loadNotices();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        // getNextStartedActivity removes the intent from the queue, so the assertNull at the end
        // sees only starts made after this point.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(WebUrls.get404Url(), started.getStringExtra("url"));

        // a second maintenance reply while the page is open starts nothing more
        model.loadNotices();
        // Waiting for the second emission makes sure the second reply was fully handled before
        // checking that nothing new was started.
        await(() -> replies[0] == 2);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void requestsCarryTheSessionAndClientInfoToTheServer() throws Exception {
        AppApiHandler.User user = openSession("header-user");
        WebActivity activity = open(WebUrls.getHomeUrl());
        // Counting the events already recorded lets the await wait for new ones only, not for
        // events left by start-up.
        int before = AppApiHandler.current().events().size();

        LogReporter2.reportButtonClick(activity.apiService, "header_check", "Check", "test");
        await(() -> AppApiHandler.current().events().size() > before);

        List<JsonObject> events = AppApiHandler.current().events();
        // The newest event is the one this button-click report produced.
        JsonObject event = events.get(events.size() - 1);
        assertEquals(user.id, event.get("user_id").getAsLong());
        assertTrue(event.get("client_info").getAsString().startsWith("os_name=android;origin=app;app_channel="));
    }
}
