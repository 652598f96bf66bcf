/*
 * Robolectric tests of how ShortcutActivity launches and of its scan path. The first test clears
 * SdkMgr's instance so that the first build takes the cold path. It then builds a second activity
 * over the SDK that the first build set up, to check the warm hand-off. The second test sets up
 * the SDK on a plain FragmentActivity and puts a scan result in QrScanner. It then drives the
 * started MpayLoginActivity until its alert appears, clicks the alert and checks the code the
 * scanner listener received.
 */
package com.netease.ntunisdk.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.MpayLoginActivity;
import com.netease.mpay.WebPagesTest;
import com.netease.mpay.R;
import com.netease.mpay.ServerUrls;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.utils.HTTPQueue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import device.camera.QrScanner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShortcutActivityTest {

    @Test
    public void coldLaunchSetsUpTheSdkAndOpensTheScanner() throws Exception {
        // StandInServer must be running before the SDK is made, so that the SDK's requests get
        // answers. HTTPQueue.clear drops requests that earlier tests queued.
        StandInServer.start();
        HTTPQueue.clear();
        // Setting the static sInst to null makes SdkMgr.getInst() start empty. Without this, the
        // build below would reuse an SDK from an earlier test and never take the cold path.
        Field inst = SdkMgr.class.getDeclaredField("sInst");
        inst.setAccessible(true);
        inst.set(null, null);

        ShortcutActivity cold = Robolectric.buildActivity(ShortcutActivity.class).setup().get();
        assertTrue(BaseActivity.IS_COLD_LAUNCH);
        assertEquals("netease", SdkMgr.getInst().getChannel());
        // The cold launch sets CURRENT_QUICK_QR_MODE to 1. The warm check below first sets it back
        // to 0, so its own assertion of 1 shows that the warm launch set it again.
        assertEquals(1, SdkMgr.getInst().getPropInt(ShortcutActivity.CURRENT_QUICK_QR_MODE, 0));
        assertFalse(cold.isFinishing());

        // With the SDK already set up, the screen hands over to the game and closes.
        SdkMgr.getInst().setPropInt(ShortcutActivity.CURRENT_QUICK_QR_MODE, 0);
        ShortcutActivity warm = Robolectric.buildActivity(ShortcutActivity.class).setup().get();
        assertFalse(BaseActivity.IS_COLD_LAUNCH);
        assertTrue(warm.isFinishing());
        assertEquals("ntes://game.mobile/" + SdkMgr.getInst().getPropStr("JF_GAMEID") + ".", shadowOf(warm).getNextStartedActivity().getDataString());
        assertEquals(1, SdkMgr.getInst().getPropInt(ShortcutActivity.CURRENT_QUICK_QR_MODE, 0));
    }

    /** Job U5: with the game's SDK set up, the screen's scan opens the login SDK's scanner, whose end reaches the game. */
    @Test
    public void scanGoesThroughTheLoginSdkAndEndsInCodeScannerDone() throws Exception {
        StandInServer.start();
        Field inst = SdkMgr.class.getDeclaredField("sInst");
        inst.setAccessible(true);
        inst.set(null, null);
        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SdkMgr.init(game);
        SdkMgr.getInst().setPropStr("JF_GAMEID", "g1");
        // A one-element array lets the lambda write the result. -1 means the listener was never
        // called.
        final int[] done = {-1};
        SdkMgr.getInst().setCodeScannerListener((code, result) -> done[0] = code, 1);

        // the camera reads a login code the server does not know
        QrScanner.hold(ServerUrls.getMpayUrl() + "/api/qrcode/scan?uuid=unknown");
        Robolectric.buildActivity(ShortcutActivity.class).setup();
        // The scanner is started through the activity passed to SdkMgr.init, so its intent is read
        // from game's shadow, not from the shortcut activity's.
        MpayLoginActivity scanner = Robolectric.buildActivity(MpayLoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // Polls up to 500 times at 20 ms each, about 10 seconds, until a showing dialog has the
        // alert message view. Each round idles the main looper so that callbacks from the server's
        // reply run. If the dialog never appears, the lookups below fail.
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.netease_mpay__alert_message) != null); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals("the QR code has expired", ((TextView) message.findViewById(R.id.netease_mpay__alert_message)).getText().toString());
        WebPagesTest.resetClickThrottle();
        message.findViewById(R.id.netease_mpay__alert_positive).performClick();
        WebPagesTest.resetClickThrottle();
        ShadowLooper.idleMainLooper();
        assertTrue(scanner.isFinishing());
        // Closing the expired-code alert finishes the scanner and reports code 0 to the listener
        // registered with setCodeScannerListener.
        assertEquals(0, done[0]);
    }
}
