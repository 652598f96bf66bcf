/*
 * Checks that calls from the portal's pages over the JS bridge reach their native actions and
 * reply to the pages. Every test starts MainActivity through AppRun.firstStart, shows a tab's page
 * with showPage and fires named calls with callBridge. The results are read back as clipboard
 * contents, window flags, dialogs, started intents, or scripts sent to the WebView. The
 * PageWebView shadow from AppRun records those scripts, and scripts(web) returns them oldest
 * first. Replies to a call carry the jsCallbackId "cb-" plus the call's name.
 */
package com.netease.plus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentManager;

import com.android.calendar.CalendarProvider;
import com.netease.plus.App;
import com.netease.plus.AppRun;
import com.netease.plus.R;
import com.netease.plus.util.WebUrls;
import com.netease.plus.vo.Address;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.AppApiHandler;

/** The calls the portal's pages make on the JS bridge reach their actions and call the pages back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRun.PageWebView.class)
public class JsBridgeTest extends AppRun {

    /** What the app last told the page: the callback of the call jsCallbackId, or a native event. */
    private static String lastToPage(WebView web) {
        // Throws IndexOutOfBoundsException if nothing has been sent to the page yet.
        List<String> s = scripts(web);
        return s.get(s.size() - 1);
    }

    private static Intent started() {
        // Removes the intent from Robolectric's queue, so each call returns the next start not yet
        // looked at.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homePageCalls() throws Exception {
        MainActivity main = AppRun.firstStart();
        WebView web = main.homeFragment.binding.webView;
        String html = AppRun.showPage(web);
        // the page was handed the session and told the app is ready
        assertTrue(scripts(web).get(0).contains("window.sessionId='-1'"));
        // Drops any start queued during start-up, so the next started() returns the bridge call's
        // start.
        started();

        callBridge(web, html, "copy");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("PLUS-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        callBridge(web, html, "statusBar");
        assertTrue((main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        callBridge(web, html, "guardian");
        // The reply to the guardian call must carry a 36-character string of lowercase hex digits
        // and dashes.
        assertTrue(lastToPage(web).matches(".*jsToNativeCallback\\(\\{\"jsCallbackId\":\"cb-guardian\",\"data\":\"[0-9a-f-]{36}\"}\\)"));

        // commit writes synchronously, so the stored ursInfo is in place before the urs call reads
        // it. The value is JSON holding a JSON string.
        App.getInstance().prefs.edit().putString("ursInfo", "{\"result\":\"{\\\"ursDeviceKey\\\":\\\"dk-1\\\"}\"}").commit();
        callBridge(web, html, "urs");
        assertTrue(lastToPage(web).contains("ursDeviceKey") && lastToPage(web).contains("cb-urs"));

        callBridge(web, html, "privacy");
        // The privacy answer arrives asynchronously, so the test waits for a reply of 1.
        await(() -> lastToPage(web).contains("\"jsCallbackId\":\"cb-privacy\",\"data\":1"));

        callBridge(web, html, "registerShare");
        View shareIcon = main.homeFragment.binding.includedBar.actionBarRightIcon;
        assertEquals(View.VISIBLE, shareIcon.getVisibility());
        shareIcon.performClick();
        AppRun.idle();
        // Tapping the share icon that registerShare made visible adds the "share_dialog" fragment.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("share_dialog").isAdded());

        callBridge(web, html, "images");
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(PhotoViewActivity.class.getName(), started().getComponent().getClassName());
        callBridge(web, html, "settings");
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started().getAction());
        callBridge(web, html, "openUri");
        assertEquals("tel:10086", started().getDataString());
    }

    @Test
    public void privacyRejectedFromAPageIsReportedAsRejected() throws Exception {
        MainActivity main = AppRun.firstStart();
        WebView web = main.homeFragment.binding.webView;
        String html = AppRun.showPage(web);
        // a newer protocol: the page's call asks again and the user rejects it
        AppApiHandler.current().publishProtocol("9", "Terms of use and privacy policy, version 9.");
        try {
            callBridge(web, html, "privacy");
            FragmentManager fm = main.getSupportFragmentManager();
            await(() -> fm.findFragmentByTag("privacy-modal") != null && fm.findFragmentByTag("privacy-modal").getView() != null);
            // Pressing the dialog's cancel button is the rejection, which the page receives as
            // data 0.
            fm.findFragmentByTag("privacy-modal").getView().findViewById(R.id.dialog_cancel_btn).performClick();
            await(() -> scripts(web).stream().anyMatch(s -> s.contains("\"jsCallbackId\":\"cb-privacy\",\"data\":0")));
        } finally {
            AppApiHandler.current().publishProtocol("1", "Terms of use and privacy policy, version 1.");
        }
    }

    @Test
    public void benefitMallAndGamePageCalls() throws Exception {
        MainActivity main = AppRun.firstStart();
        main.findViewById(R.id.tab_benefit).performClick();
        AppRun.idle();
        WebView web = main.benefitFragment.binding.webView;
        String html = AppRun.showPage(web);

        callBridge(web, html, "refresh");
        // The refresh call turns off pull-to-refresh. The flag is read through reflection from the
        // layout's private mEnableRefresh field.
        assertFalse((boolean) ReflectionHelpers.getField(main.benefitFragment.binding.refreshLayout, "mEnableRefresh"));

        View bar = main.findViewById(R.id.bottom_navigation_view);
        callBridge(web, html, "hideBar");
        // One second of main-looper time lets the hide animation finish, leaving the bar moved
        // down by its full height.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(bar.getHeight() > 0 && bar.getTranslationY() == bar.getHeight());
        callBridge(web, html, "showBar");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, bar.getTranslationY(), 0);

        // while the page holds the back key, back is handed to it
        callBridge(web, html, "navBack");
        // Even with history to go back to, back goes to the page while navBack holds the back key.
        // The page answers with data 1.
        shadowOf(web).setCanGoBack(true);
        main.onBackPressed();
        AppRun.idle();
        assertTrue(lastToPage(web).contains("\"jsCallbackId\":\"cb-navBack\",\"data\":1"));
        callBridge(web, html, "navBackOff");
        main.onBackPressed();
        // After navBackOff, back reaches the WebView, whose goBack count becomes 1.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // on the charity page back first asks; its confirm goes back one page
        web.loadUrl(WebUrls.getActivityLoveUrl());
        // On the charity url, back first shows the "benefit_exit_tips" dialog. Its confirm makes
        // the second goBack.
        main.onBackPressed();
        AppRun.idle();
        main.getSupportFragmentManager().findFragmentByTag("benefit_exit_tips").getView().findViewById(R.id.exit_tips_confirm).performClick();
        AppRun.idle();
        assertEquals(2, shadowOf(web).getGoBackInvocations());

        // The reminder calls need a calendar provider and both calendar permissions before they
        // can answer 1.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        callBridge(web, html, "remind");
        assertTrue(lastToPage(web).contains("\"jsCallbackId\":\"cb-remind\",\"data\":1"));
        callBridge(web, html, "reminded");
        assertTrue(lastToPage(web).contains("\"jsCallbackId\":\"cb-reminded\",\"data\":1"));

        main.findViewById(R.id.tab_mall).performClick();
        AppRun.idle();
        WebView mall = main.mallFragment.binding.webView;
        html = AppRun.showPage(mall);
        started();
        // the pay SDK stand-in answers unpaid
        callBridge(mall, html, "pay");
        await(() -> lastToPage(mall).contains("\"jsCallbackId\":\"cb-pay\",\"data\":0"));

        callBridge(mall, html, "addresses");
        Intent addresses = started();
        assertEquals(AddressActivity.class.getName(), addresses.getComponent().getClassName());
        // The addresses call starts AddressActivity with the int extra "mode" set to 1.
        assertEquals(1, addresses.getIntExtra("mode", 0));
        Address chosen = new Address();
        chosen.realName = "Lin";
        // Delivers the chosen address as a RESULT_OK (-1) result for request code 30004. The reply
        // to cb-addresses then carries its real_name.
        main.onActivityResult(30004, -1, new Intent().putExtra("address", chosen));
        assertTrue(lastToPage(mall).contains("\"real_name\":\"Lin\"") && lastToPage(mall).contains("cb-addresses"));
        callBridge(mall, html, "security");
        assertEquals(SecurityActivity.class.getName(), started().getComponent().getClassName());
        // A security result whose "SUCURITY" extra is 1 is passed on to the page as data 1.
        main.onActivityResult(30001, -1, new Intent().putExtra("SUCURITY", 1));
        assertTrue(lastToPage(mall).contains("\"jsCallbackId\":\"cb-security\",\"data\":1"));
        callBridge(mall, html, "validation");
        // The validation call starts a screen with the SAFE_PHONE extra "13800000000".
        assertEquals("13800000000", started().getStringExtra("SAFE_PHONE"));

        main.findViewById(R.id.tab_game).performClick();
        AppRun.idle();
        WebView games = main.gameFragment.binding.webView;
        html = AppRun.showPage(games);
        callBridge(games, html, "installed");
        // The installed map is sent as a JSON string inside the reply, hence the escaped quotes.
        // The app's own package reads 1 and an unknown one reads 0.
        assertTrue(lastToPage(games).contains("\\\"com.netease.plus\\\":1") && lastToPage(games).contains("\\\"com.example.none\\\":0"));
        callBridge(games, html, "status");
        assertTrue(lastToPage(games).contains("cb-status") && lastToPage(games).contains("com.example.sky\\\":\\\"0"));
    }
}
