package com.netease.plus.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CalendarContract;
import android.webkit.WebView;

import com.android.calendar.CalendarProvider;
import com.netease.plus.App;
import com.netease.plus.util.WebUrls;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * README's start command (mvn -B -q test -Dtest=StartApp): starts the app through App under
 * Robolectric with the stand-in server and shows WebActivity on the home page of the stand-in
 * portal, then prints what the screen shows. Stands in for the launcher until MainActivity is in.
 * Not a test (surefire's default pattern does not pick it up).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        // the device's calendar, which the pages' reminders are written to
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        App app = (App) RuntimeEnvironment.getApplication();
        String url = WebUrls.getHomeUrl();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).putExtra("url", url)).setup().get();
        WebView webView = activity.binding.webView;

        // Robolectric's WebView fetches nothing: fetch the page it was asked to load, as it would,
        // and hand the page title to the page's chrome client.
        String loaded = shadowOf(webView).getLastLoadedUrl();
        String html;
        try (InputStream in = new URL(loaded).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String title = html.replaceAll("(?s).*<title>(.*)</title>.*", "$1");
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, title);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        System.out.println("Application : " + app.getClass().getName());
        System.out.println("Stand-in    : " + server.url());
        System.out.println("Screen      : " + activity.getClass().getSimpleName());
        System.out.println("Title bar   : " + activity.binding.includedActionBar.mainTitle.getText());
        System.out.println("Page URL    : " + loaded);
        System.out.println("Page text   : " + html.replaceAll("(?s)<head>.*</head>", "").replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim());
    }
}
