/*
 * Drives one first start of the app against StandInServer and prints what the main screen ends up
 * showing. start() registers the calendar provider, then lets AppRun.firstStart run the launch and
 * reads the MainActivity it returns. The home WebFragment's web view is rendered through
 * AppRun.showPage, whose HTML feeds the printed page text. The tab labels are read straight from
 * the bottom navigation bar's children.
 */
package com.netease.plus.activity;

import android.provider.CalendarContract;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.calendar.CalendarProvider;
import com.netease.plus.App;
import com.netease.plus.AppRun;
import com.netease.plus.R;
import com.netease.plus.fragment.WebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * README's start command (mvn -B -q test -Dtest=StartApp): starts the app under Robolectric with
 * the stand-in server through its launcher (SplashActivity, named in the manifest) as on a first
 * start: the guide, the main screen and its privacy consent. Then prints what the main screen
 * shows: its tabs and the home tab's page. Not a test (surefire's default pattern does not pick it up).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRun.PageWebView.class)
public class StartApp extends AppRun {

    @Test
    public void start() throws Exception {
        // Started before the app so the launch has a server to reach; its url is printed at the
        // end.
        StandInServer server = StandInServer.start();
        // the device's calendar, which the pages' reminders are written to
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        // The cast throws ClassCastException if the running application class is not App.
        App app = (App) RuntimeEnvironment.getApplication();
        MainActivity main = AppRun.firstStart();
        WebFragment home = main.homeFragment;
        String html = AppRun.showPage(home.binding.webView);

        StringBuilder tabs = new StringBuilder();
        ViewGroup bar = main.findViewById(R.id.bottom_navigation_view);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Each tab is a ViewGroup whose second child holds the label; the first tab gets no
            // separator, so three tabs print as "A | B | C".
            tabs.append(i == 0 ? "" : " | ").append(((TextView) ((ViewGroup) bar.getChildAt(i)).getChildAt(1)).getText());
        }
        System.out.println("Application : " + app.getClass().getName());
        System.out.println("Stand-in    : " + server.url());
        System.out.println("Screen      : " + main.getClass().getSimpleName());
        System.out.println("Tabs        : " + tabs);
        System.out.println("Page URL    : " + home.binding.webView.getUrl());
        System.out.println("Page text   : " + AppRun.text(html));
    }
}
