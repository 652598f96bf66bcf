package com.netease.plus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonObject;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.plus.App;
import com.netease.plus.repository.NoticeViewModel;
import com.netease.plus.util.LogReporter2;
import com.netease.plus.util.MaintenanceHelper;
import com.netease.plus.util.WebUrls;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.AppApiHandler;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    // closed after each test: the SDKs' foreground tracking is one per process
    private static final List<ActivityController<WebActivity>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<WebActivity> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        opened.clear();
        // lets the delayed background report run before the next test
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        if (AppApiHandler.current() != null) {
            AppApiHandler.current().setMaintenance(false);
        }
        MaintenanceHelper.maintenanceOpened = false;
    }

    private static WebActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url);
        ActivityController<WebActivity> c = Robolectric.buildActivity(WebActivity.class, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void appStartsThroughAppAndItsComponentInjectsPages() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        App.initSdk();
        assertNotNull(SdkMgr.getInst());

        WebActivity activity = open(WebUrls.getHomeUrl());

        assertNotNull(activity.apiService);
        // one ApiService for the whole component, the app's "plus-app" preferences
        assertSame(activity.apiService, activity.repository);
        assertSame(app.getSharedPreferences("plus-app", Context.MODE_PRIVATE), activity.prefs);
        assertNotNull(new ViewModelProvider(activity, activity.viewModelFactory).get(NoticeViewModel.class));
    }

    @Test
    public void webPageOfTheStandInOpensInWebActivity() throws Exception {
        StandInServer.start();
        String url = WebUrls.getMallUrl();
        assertTrue(url.startsWith("http://127.0.0.1:"));

        WebActivity activity = open(url);
        WebView webView = activity.page.binding.webView;
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // Robolectric's WebView loads nothing: fetch the page as it would and hand over its title
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, title);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Mall", title);
        assertEquals("Mall", activity.page.binding.includedBar.mainTitle.getText().toString());

        // back on the page's first page closes it
        activity.page.binding.includedBar.back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void maintenanceReplyOpensTheMaintenancePageOnce() throws Exception {
        StandInServer.start();
        AppApiHandler.current().setMaintenance(true);
        WebActivity activity = open(WebUrls.getHomeUrl());
        NoticeViewModel model = new ViewModelProvider(activity, activity.viewModelFactory).get(NoticeViewModel.class);
        int[] replies = {0};
        model.noticesLiveData.observeForever(notices -> replies[0]++);

        model.loadNotices();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(WebUrls.get404Url(), started.getStringExtra("url"));

        // a second maintenance reply while the page is open starts nothing more
        model.loadNotices();
        await(() -> replies[0] == 2);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void requestsCarryTheSessionAndClientInfoToTheServer() throws Exception {
        StandInServer.start();
        // sign in at the stand-in as the app's login does, and keep the session where the app does
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("plus.api.base_url")
                + "jf-mall-api/api/gas3/sauth").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"sdkuid\":\"header-user\",\"sessionid\":\"t1\"}".getBytes(StandardCharsets.UTF_8));
        }
        String session = c.getHeaderField("sessionId");
        assertNotNull(session);
        RuntimeEnvironment.getApplication().getSharedPreferences("plus-app", Context.MODE_PRIVATE).edit()
                .putString("plus_sessionId", session).commit();
        WebActivity activity = open(WebUrls.getHomeUrl());
        int before = AppApiHandler.current().events().size();

        LogReporter2.reportButtonClick(activity.apiService, "header_check", "Check", "test");
        await(() -> AppApiHandler.current().events().size() > before);

        List<JsonObject> events = AppApiHandler.current().events();
        JsonObject event = events.get(events.size() - 1);
        assertEquals(AppApiHandler.current().user("header-user").id, event.get("user_id").getAsLong());
        assertTrue(event.get("client_info").getAsString().startsWith("os_name=android;origin=app;app_channel="));
    }
}
