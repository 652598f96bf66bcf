package com.netease.plus.activity;

import static com.netease.plus.AppRun.await;
import static com.netease.plus.AppRun.follow;
import static com.netease.plus.AppRun.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.plus.App;
import com.netease.plus.AppRun;
import com.netease.plus.R;
import com.netease.plus.fragment.WebFragment;
import com.netease.plus.util.WebUrls;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppApiHandler;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void startServer() {
        // before the app is made: its API client takes the server's address then
        StandInServer.start();
    }

    @After
    public void tearDown() {
        AppRun.closeAll();
    }

    @Test
    public void firstStartGoesThroughGuideAndConsentAndASecondStartShowsTheCachedAd() throws Exception {
        MainActivity main = AppRun.firstStart();
        SharedPreferences prefs = App.getInstance().prefs;

        // five tabs; the home tab's page is loaded
        ViewGroup tabs = main.findViewById(R.id.bottom_navigation_view);
        assertEquals(5, tabs.getChildCount());
        WebFragment home = (WebFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WebFragment && f.isVisible()).findFirst().get();
        assertEquals(WebUrls.getHomeUrl(), home.binding.webView.getUrl());

        // the start-up ad is fetched and cached for the next start
        await(() -> prefs.getString("adsInfo", "").contains("file_path"));
        main.finish();

        // the next start shows it with its count-down and skip, then the main screen, which reports it
        SplashActivity splash = open(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        TextView skip = splash.findViewById(R.id.splash_skip_button);
        assertEquals("跳过 3", skip.getText().toString());
        assertNotNull(((ImageView) splash.findViewById(R.id.splash_ad_image)).getDrawable());
        int before = AppApiHandler.current().events().size();
        skip.performClick();
        follow(MainActivity.class);
        await(() -> AppApiHandler.current().events().size() > before
                && AppApiHandler.current().events().stream().anyMatch(e -> "LaunchAd".equals(e.get("op").getAsString())));
        JsonObject log = AppApiHandler.current().events().stream()
                .filter(e -> "LaunchAd".equals(e.get("op").getAsString())).reduce((a, b) -> b).get();
        assertEquals("skip", log.getAsJsonObject("d").get("action").getAsString());
        assertEquals("Spring event", log.getAsJsonObject("d").get("title").getAsString());
    }
}
