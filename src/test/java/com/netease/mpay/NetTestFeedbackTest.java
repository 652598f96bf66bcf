package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.intent.AuthCallbackIntent;
import com.netease.mpay.intent.GameIntent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.MpayHandler;

/** The network test and feedback screens, opened by their screen types. */
@RunWith(RobolectricTestRunner.class)
public class NetTestFeedbackTest {

    @After
    public void tearDown() throws Exception {
        RequestCache.getInstance(null).clearInstance();
        WebPagesTest.resetClickThrottle();
    }

    /** The checks run against the stand-in one after another; the finished page shows their report. */
    @Test
    public void netTestReportsTheServersChecks() throws Exception {
        FragmentActivity game = WebPagesTest.game();
        DelegateActivity page = Robolectric.buildActivity(MpayLoginActivity.class, ActivityLauncher.createIntent(game,
                ActivityLauncher.ActivityType.NetTestActivity, new AuthCallbackIntent(WebPagesTest.args(null), null), null)).setup().get();
        assertTrue(page.presenter instanceof NetTestPage);
        final TextView status = page.findViewById(R.id.netease_mpay__nettest_checking_status);
        String finished = page.getString(R.string.netease_mpay__login_nettest_status_finish);
        for (int i = 0; i < 600 && !finished.contentEquals(status.getText()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(finished, status.getText().toString());
        page.findViewById(R.id.netease_mpay__check_report).performClick();
        String report = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.netease_mpay__text_container)).getText().toString();
        assertTrue(report, report.contains("DNS 127.0.0.1: 127.0.0.1"));
        assertTrue(report, report.contains("/mpay/api/net_test: 200"));
        assertTrue(report, report.contains("Server time: 20"));
        assertTrue(report, report.contains("Traceroute:") && report.contains("Ping:"));
    }

    /** The feedback and the mobile number (filled in for a mobile account) reach the stand-in. */
    @Test
    public void feedbackIsPostedWithTheMobile() throws Exception {
        FragmentActivity game = WebPagesTest.game();
        String uid = mobileAccount(game, "fb", "13800138000").uid;
        MpayActivity page = feedbackPage(game, uid);
        assertEquals("13800138000", ((EditText) page.findViewById(R.id.netease_mpay__feedback_mobile)).getText().toString());
        ((EditText) page.findViewById(R.id.netease_mpay__feedback_content)).setText("The pay page froze " + uid);
        page.findViewById(R.id.netease_mpay__feedback_upload).performClick();
        WebPagesTest.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(MpayHandler.feedback.contains("The pay page froze " + uid + " | 13800138000"));
        Dialog thanks = ShadowDialog.getLatestDialog();
        WebPagesTest.resetClickThrottle();
        thanks.findViewById(R.id.netease_mpay__alert_positive).performClick();
        assertTrue(page.isFinishing());
    }

    /** A mobile account asked for by its user id (not its uid) still has its mobile filled in. */
    @Test
    public void feedbackFindsTheAccountByUserId() throws Exception {
        FragmentActivity game = WebPagesTest.game();
        AccountInfo account = mobileAccount(game, "fbu", "13800138001");
        account.userId = "user-" + account.uid;
        new AccountManager(game, "g1").getAccountStore().saveAccount(account, account.uid, true);
        MpayActivity page = feedbackPage(game, account.userId);
        assertEquals("13800138001", ((EditText) page.findViewById(R.id.netease_mpay__feedback_mobile)).getText().toString());
    }

    /** A stored mobile account (type 7) with this mobile, on a new user of the stand-in. */
    private static AccountInfo mobileAccount(FragmentActivity game, String prefix, String mobile) throws Exception {
        String uid = WebPagesTest.account(game, prefix + System.nanoTime() + "@163.com");
        AccountManager store = new AccountManager(game, "g1");
        AccountInfo account = store.getAccountStore().findAccount(uid);
        account.type = 7;
        account.mobile = mobile;
        store.getAccountStore().saveAccount(account, uid, true);
        return account;
    }

    /** The feedback page, opened for the account the request names. */
    private static MpayActivity feedbackPage(FragmentActivity game, String user) {
        return Robolectric.buildActivity(MpayActivity.class, ActivityLauncher.createIntent(game,
                ActivityLauncher.ActivityType.FeedbackActivity, new GameIntent(WebPagesTest.args(user)), null)).setup().get();
    }
}
