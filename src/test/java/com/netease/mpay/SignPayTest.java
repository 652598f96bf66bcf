/*
 * Walks the withholding-pay screens, all hosted by MpayPayActivity, against the test server. Every
 * started screen is built by hand, and back() hands each finished screen's result to its starter,
 * innermost screen first. The first test switches the sign method in the method list and signs
 * through the QR-code screen by simulating the scan on the server. It then checks that the game's
 * PaymentCallback hears of success and that a second order is paid through the contract. The
 * second test signs from the method-management screen through an external page and asks for the
 * result on resume, then ends the contract from a popup menu and a confirm dialog.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.PaymentIntent;
import com.netease.mpay.intent.SignPayChannelIntent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.MpayHandler;

/**
 * Withholding (sign) pay by its screen types: a contract signed with the pay app's QR code pays the
 * order it was made for, the next order is paid through it; contracts are listed, signed through
 * the pay app's page and ended.
 */
@RunWith(RobolectricTestRunner.class)
public class SignPayTest {

    @After
    public void tearDown() throws Exception {
        // Clears the cached startup config and, below, the click throttle, so neither carries into
        // the next test.
        RequestCache.getInstance(null).clearInstance();
        WebPagesTest.resetClickThrottle();
    }

    /** Waits with the clock running, as the screens poll the server at its polling interval. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 250 rounds, each sleeping 20 ms of real time for server threads and running the
        // main looper 100 ms ahead for the screens' polls: about 5 s real time and 25 s of looper
        // time in all.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Checked once more after the loop, so a condition still false after 250 rounds fails the
        // test here.
        assertTrue(done.call());
    }

    /** A landscape game, on a screen in landscape. */
    private static GameIntent.GameIntentArgs args(String uid) {
        MpayConfig config = new MpayConfig();
        config.mScreenOrientation = 0;
        return new GameIntent.GameIntentArgs("g1", uid, config);
    }

    private static MpayPayActivity open(Intent intent) {
        return Robolectric.buildActivity(MpayPayActivity.class, intent).setup().get();
    }

    private static void click(Activity screen, int id) throws Exception {
        // The throttle is reset before each click, so clicks the test makes in quick succession
        // are not dropped as repeats.
        WebPagesTest.resetClickThrottle();
        screen.findViewById(id).performClick();
    }

    /** The screen that finished hands its result to the one that started it. */
    private static void back(Activity to, ShadowActivity.IntentForResult started, Activity finished) {
        // Only a screen that is finishing has its result handed on; any other fails the test here.
        assertTrue(finished.isFinishing());
        // Robolectric does not pass results back, so the result code and intent are delivered by
        // hand against the intent the starter recorded.
        shadowOf(to).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static int rows(Activity list) {
        ListView rows = list.findViewById(R.id.netease_mpay__sign_pay_list);
        // Zero while the list or its adapter does not exist yet, so waitFor can poll this before
        // the screen has loaded.
        return rows == null || rows.getAdapter() == null ? 0 : rows.getAdapter().getCount();
    }

    /** The row of the sign list with this title. */
    private static View row(Activity list, String title) {
        ListView rows = list.findViewById(R.id.netease_mpay__sign_pay_list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no recycled view, so a later
            // performClick reaches only the row's own click listener, not the ListView's item
            // click.
            View row = rows.getAdapter().getView(i, null, rows);
            if (title.contentEquals(((TextView) row.findViewById(R.id.netease_mpay__channel_title)).getText())) {
                return row;
            }
        }
        // The missing title becomes the failure message.
        throw new AssertionError(title);
    }

    /** The order's result page: its OK goes back to the game, which the screen reports as it finishes. */
    private static void confirmResult(Activity result) throws Exception {
        // Polls until the success panel exists and is visible, since it appears only once the
        // server has answered.
        waitFor(() -> result.findViewById(R.id.netease_mpay__sign_success) != null
                && result.findViewById(R.id.netease_mpay__sign_success).getVisibility() == View.VISIBLE);
        WebPagesTest.resetClickThrottle();
        // The OK button is looked up inside the success panel, so no other OK on the page is
        // clicked.
        result.findViewById(R.id.netease_mpay__sign_success).findViewById(R.id.netease_mpay__ok).performClick();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "land")
    public void qrCodeContractPaysItsOrderAndTheNext() throws Exception {
        FragmentActivity game = WebPagesTest.game();
        String uid = WebPagesTest.account(game, "sign" + System.nanoTime() + "@163.com");
        String order = MpayHandler.openOrder("g1", uid)[0];
        // Slot 0 holds the callback's code and slot 1 its PaymentResult.
        final Object[] paid = new Object[2];
        PaymentCallback callback = (code, result) -> {
            paid[0] = code;
            paid[1] = result;
        };
        MpayPayActivity pay = open(ActivityLauncher.createIntent(game, ActivityLauncher.ActivityType.SignPayActivity,
                new PaymentIntent(args(uid), order, callback), null));
        // The pay screen builds its confirm button after loading, so the clicks below wait for it.
        waitFor(() -> pay.findViewById(R.id.netease_mpay__confirm_pay) != null);

        // another sign method, chosen in the list of methods
        click(pay, R.id.netease_mpay__sign_switch_method_frame);
        // The method list is started for a result; the method picked there reaches the pay screen
        // only through back() below.
        ShadowActivity.IntentForResult toList = shadowOf(pay).getNextStartedActivityForResult();
        MpayPayActivity list = open(toList.intent);
        WebPagesTest.resetClickThrottle();
        row(list, "WeChat auto-pay by scan").performClick();
        back(pay, toList, list);
        assertEquals("WeChat auto-pay by scan", ((TextView) pay.findViewById(R.id.netease_mpay__channel_name)).getText().toString());

        // its QR code, scanned and signed in WeChat, makes the contract and pays the order
        click(pay, R.id.netease_mpay__confirm_pay);
        ShadowActivity.IntentForResult toSign = shadowOf(pay).getNextStartedActivityForResult();
        MpayPayActivity sign = open(toSign.intent);
        // The sign screen starts the QR-code screen for a result on its own, with no click from
        // the test.
        ShadowActivity.IntentForResult toQrCode = shadowOf(sign).getNextStartedActivityForResult();
        MpayPayActivity qrCode = open(toQrCode.intent);
        // Waits both for the server to hold the contract code and for the screen to show its
        // image, so the scan below is of a code the user could see.
        waitFor(() -> MpayHandler.contractQrcode(uid) != null
                && qrCode.findViewById(R.id.netease_mpay__img_qr_code).getVisibility() == View.VISIBLE);
        // The scan and signing happen on the server; the QR screen finds out by polling and
        // finishes.
        MpayHandler.scanContractQrcode(MpayHandler.contractQrcode(uid), true);
        waitFor(qrCode::isFinishing);
        // Results travel outward: from the QR screen to the sign screen, whose success page is
        // confirmed, then from the sign screen to the pay screen, which calls the PaymentCallback.
        back(sign, toQrCode, qrCode);
        confirmResult(sign);
        back(pay, toSign, sign);
        // The test expects code 0, SUCCESS, server status 2 for the order and exactly one contract
        // for this account.
        assertEquals(0, paid[0]);
        assertEquals(PaymentResult.SUCCESS, paid[1]);
        assertEquals(2, MpayHandler.orderStatus(order));
        assertEquals(Collections.singletonMap(2, true), MpayHandler.contracts(uid));

        // the next order: the signed contract pays it
        String next = MpayHandler.openOrder("g1", uid)[0];
        paid[0] = null;
        MpayPayActivity payNext = open(ActivityLauncher.createIntent(game, ActivityLauncher.ActivityType.SignPayActivity,
                new PaymentIntent(args(uid), next, callback), null));
        // With a contract signed, the pay screen comes up on the signed channel, so the wait is
        // for its name to read as expected.
        waitFor(() -> payNext.findViewById(R.id.netease_mpay__channel_name) != null
                && "WeChat".contentEquals(((TextView) payNext.findViewById(R.id.netease_mpay__channel_name)).getText()));
        click(payNext, R.id.netease_mpay__confirm_pay);
        // Paying by contract skips the sign step: the pay screen goes straight to its result page
        // once the server answers.
        waitFor(() -> shadowOf(payNext).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toResult = shadowOf(payNext).getNextStartedActivityForResult();
        MpayPayActivity result = open(toResult.intent);
        confirmResult(result);
        back(payNext, toResult, result);
        assertEquals(PaymentResult.SUCCESS, paid[1]);
        assertEquals(2, MpayHandler.orderStatus(next));
    }

    @Test
    public void contractSignedOnThePayAppsPageIsListedAndEnded() throws Exception {
        FragmentActivity game = WebPagesTest.game();
        String uid = WebPagesTest.account(game, "signs" + System.nanoTime() + "@163.com");
        // Stays -1 until the channel callback reports; each later report overwrites it, so the
        // asserts see the latest result.
        final int[] finished = {-1};
        SignPayChannelCallback callback = result -> finished[0] = result;
        // Reused at the end to open the management screen a second time.
        Intent manage = ActivityLauncher.createIntent(game, ActivityLauncher.ActivityType.SignMethodsActivity,
                new SignPayChannelIntent(WebPagesTest.args(uid), callback), null); // a game of no fixed orientation

        // Alipay's page signs the contract; back from it, the sign's result is asked
        org.robolectric.android.controller.ActivityController<MpayPayActivity> signsScreen =
                Robolectric.buildActivity(MpayPayActivity.class, manage).setup();
        MpayPayActivity signs = signsScreen.get();
        // Four rows while nothing is signed; signing one drops the count to three and ending that
        // contract brings it back to four, as asserted below.
        waitFor(() -> rows(signs) == 4);
        WebPagesTest.resetClickThrottle();
        row(signs, "Alipay auto-pay").performClick();
        waitFor(() -> shadowOf(signs).peekNextStartedActivity() != null);
        // The page is opened outside the SDK with a plain intent, and the test reads it here by
        // its URL.
        String page = shadowOf(signs).getNextStartedActivity().getDataString();
        // The page is completed by requesting it with everything after the first key= in its URL
        // as the body; for a URL ending in ?key=abc that body is key=abc.
        WebPagesTest.http(page, "key=" + page.substring(page.indexOf("key=") + 4));
        assertEquals(Collections.singletonMap(1, true), MpayHandler.contracts(uid));
        // Pausing and resuming stand for coming back from the page; on resume the screen starts
        // the result page for a result.
        signsScreen.pause().resume();
        ShadowActivity.IntentForResult toResult = shadowOf(signs).getNextStartedActivityForResult();
        MpayPayActivity result = open(toResult.intent);
        confirmResult(result);
        back(signs, toResult, result);
        // Confirming the result page leaves SIGN_SUCCESS in the callback.
        assertEquals(SignPayChannelCallback.SIGN_SUCCESS, finished[0]);

        // listed as signed, then ended
        MpayPayActivity again = open(manage);
        // Opened afresh from the same intent; the list now shows the signed contract.
        waitFor(() -> rows(again) == 3);
        WebPagesTest.resetClickThrottle();
        row(again, "Alipay").performClick();
        WebPagesTest.resetClickThrottle();
        // The row's menu opens as a popup window, so it is found through the application's shadow,
        // not the activity's.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.netease_mpay__channel_un_sign).performClick();
        WebPagesTest.resetClickThrottle();
        // Ending the contract takes the confirm dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.netease_mpay__alert_positive).performClick();
        waitFor(() -> rows(again) == 4);
        assertTrue(MpayHandler.contracts(uid).isEmpty());
        again.onBackPressed();
        // Leaving with back after the contract has ended reports SIGN_FAILURE, overwriting the
        // earlier success.
        assertEquals(SignPayChannelCallback.SIGN_FAILURE, finished[0]);
    }
}
