/*
 * Drives the SDK's QR-code entry point against the test server. Each scan goes through
 * handleQrCode, and the activity it starts is built by hand, since Robolectric records started
 * activities but never launches them. A scan the SDK cannot read finishes at once. A login code
 * made for another device leads to an account chooser, whose result is fed back to the scan screen
 * by hand, after which the server reports the code's status. A pay code built from a confirm event
 * opens the checkstand for its order. Every scan shares the finished flag, so it is reset between
 * steps.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.intent.CallbackPaymentIntent;
import com.netease.mpay.intent.GameIntent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.MpayHandler;
import standin.PayConfirmHandler;

/** Job M14: a scanned login code is confirmed for an account of this device; a scanned order is paid here. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeTest {
    /**
     * Set by every scan's onFinish callback; it is an array so the anonymous callback can write to
     * it, and it is reset by hand because all scans share it.
     */
    private final boolean[] finished = new boolean[1];

    @After
    public void tearDown() {
        // Drops the process-wide RequestCache so the next test fetches its startup config afresh
        // instead of getting this one's.
        RequestCache.getInstance(null).clearInstance();
    }

    // the code's text handed to the SDK as the scanner read it; returns the scan screen
    private MpayLoginActivity scan(FragmentActivity game, String code) {
        ApiManager.getInstance().handleQrCode(game, new GameIntent.GameIntentArgs("g1", "login", new MpayConfig()), code, null, null,
                new QrCodeScannerCallback() {
                    @Override
                    public void onFinish() {
                        finished[0] = true;
                    }
                }, null);
        // The scan screen is only recorded on the game's shadow, so it is built and set up here;
        // getNextStartedActivity also takes it off the recorded list.
        return Robolectric.buildActivity(MpayLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    // the screen the scan screen opened for a result, once the server's answer has come (Robolectric
    // lists every started screen there, the scan screen itself, started without a request code, too)
    private static MpayLoginActivity next(final MpayLoginActivity scanScreen) throws InterruptedException {
        // Screens started without a request code are recorded with a negative code, so requiring a
        // code of at least zero skips the scan screen and waits for the screen it opened for a
        // result.
        QrCodeLoginTest.idleUntil(() -> shadowOf(scanScreen).peekNextStartedActivityForResult() != null
                && shadowOf(scanScreen).peekNextStartedActivityForResult().requestCode >= 0);
        return Robolectric.buildActivity(MpayLoginActivity.class, shadowOf(scanScreen).getNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void scannedLoginCodeIsConfirmedAndScannedOrderIsPaid() throws Exception {
        FragmentActivity game = WebPagesTest.game();
        // nanoTime makes the name unique, so registering it never collides with an account left on
        // the server by an earlier test.
        String name = "scan" + System.nanoTime() + "@163.com";
        AccountInfo account = new AccountInfo();
        account.uid = MpayHandler.register(name, "pw");
        account.token = MpayHandler.signIn(name, "pw");
        account.setName(name);
        new AccountManager(game, "g1").getAccounts().save(account, "login", true);

        // a code the SDK does not read ends the scan
        assertTrue(scan(game, "not a code").isFinishing() && finished[0]);
        // Cleared so the assertion after the login step passes only if that flow calls onFinish
        // itself.
        finished[0] = false;

        // another device shows a login code; this device's account confirms it
        JSONObject code = QrCodeLoginTest.post("/api/qrcode/create", "game_id=g2&device_id=pc");
        MpayLoginActivity scanScreen = scan(game, code.getString("qrcode_url"));
        final MpayLoginActivity chooser = next(scanScreen);
        ListView accounts = chooser.findViewById(R.id.netease_mpay__account_choose_list);
        // Row 0 is the one account saved above.
        accounts.performItemClick(accounts.getChildAt(0), 0, 0);
        QrCodeLoginTest.idleUntil(chooser::isFinishing);
        // Robolectric does not deliver results between activities, so the chooser's result code
        // and intent are handed to the scan screen here, which then ends the scan.
        shadowOf(scanScreen).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertTrue(finished[0]);
        // Read straight from the server's query endpoint, not through the SDK, so the check is on
        // what the server stored; the test expects status 2 once the account has confirmed.
        JSONObject status = new JSONObject(new String(new java.net.URL(ServerUrls.getMpayUrl() + "/api/qrcode/query?uuid="
                + code.getString("uuid")).openStream().readAllBytes(), "UTF-8"));
        assertEquals(2, status.getJSONObject("qrcode").getInt("status"));

        // an order of this account scanned from the confirm service's code: the checkstand opens
        // for it and the payment is confirmed
        String orderId = MpayHandler.openOrder("g1", account.uid)[0];
        final String event = PayConfirmHandler.addEvent(account.uid, "g1", orderId, "Order " + orderId);
        // The scanned text is JSON carrying the confirm event's id, and the order is reached
        // through that event.
        final MpayLoginActivity payScreen = next(scan(game, "{\"key\":\"mpayqr\",\"action\":\"1\",\"id\":\"" + event + "\"}"));
        // Window focus is reported by hand; the payment confirmation awaited next follows this
        // focus change.
        payScreen.onWindowFocusChanged(true);
        QrCodeLoginTest.idleUntil(() -> "confirmed".equals(PayConfirmHandler.outcome(event)));
        // Asserted again, so the test fails here if the wait above ends without the outcome.
        assertEquals("confirmed", PayConfirmHandler.outcome(event));
        // The checkstand is started without a request code, so it is read from the plain started
        // list.
        Intent checkstand = shadowOf(payScreen).getNextStartedActivity();
        assertEquals(ActivityLauncher.ActivityType.PayCheckstandActivity, GameIntent.getActivityClass(checkstand));
        assertEquals(orderId, new CallbackPaymentIntent(checkstand).orderId);
    }
}
