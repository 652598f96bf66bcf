/*
 * Robolectric test of the Battle.net login screen. It points the SDK at StandInServer, sets up the
 * Battle.net client from a JSON config with one region, and launches the login screen from a game
 * activity. It then enters an account in the SDK's dialog and idles until the screen finishes. The
 * login result must refer to an account stored with type 18, and its external account id must be
 * derived from the entered name.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.data.AccountManager;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.ResultLoginData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BattleNetLoginTest {

    @After
    public void tearDown() {
        // Drops the shared RequestCache instance, so this login does not leave cached state for
        // other tests.
        RequestCache.getInstance(null).clearInstance();
    }

    /** The Battle.net screen signs in through the SDK and exchanges its code for a stored login. */
    @Test
    public void battleNetSignInEndsInLogin() throws Exception {
        ServerUrls.setServerUrl(StandInServer.start().url());
        // The JSON holds the app id, URL scheme, a chinaBuild flag and one region; the next
        // assertion checks that the client accepted it.
        MpayApp.initBattleNet(RuntimeEnvironment.getApplication(), "{\"appID\":\"app1\",\"urlScheme\":\"bnapp1\",\"chinaBuild\":0,"
                + "\"regions\":[{\"regionId\":\"EU\",\"regionName\":\"Europe\",\"tassadarURL\":\"https://eu.example\",\"accountCreationURL\":\"https://eu.example/new\"}]}");
        assertTrue(BattleNetActivity.isInitialized());

        FragmentActivity game = WebPagesTest.game();
        GameIntent.GameIntentArgs args = new GameIntent.GameIntentArgs("g1", "login", new MpayConfig());
        ActivityLauncher.launch(game, ActivityLauncher.ActivityType.BattleNet2LoginActivity, new AuthIntent(args, null, null, false), null, 4);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertNotNull(started);
        MpayLoginActivity host = Robolectric.buildActivity(MpayLoginActivity.class, started).setup().get();
        // The presenter must be BattleNetActivity, which shows the launch type reached the
        // Battle.net flow.
        assertTrue(host.presenter instanceof BattleNetActivity);

        AlertDialog signIn = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(signIn).getView()).setText("ann@example.com");
        signIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // At most 250 rounds of a 20 ms sleep plus a main-looper idle, ending early once the
        // screen finishes.
        for (int i = 0; i < 250 && !host.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(1002, shadowOf(host).getResultCode());
        ResultLoginData data = (ResultLoginData) ActivityResult.create(1002, shadowOf(host).getResultIntent());
        assertEquals(18, new AccountManager(host, "g1").getAccounts().findByUid(data.uid).type);
        // Masking with 0xffffffffL reads the signed int hash as unsigned: a hash of -1 becomes
        // 4294967295, and the id is that number written in decimal.
        assertEquals(Long.toString("ann@example.com".hashCode() & 0xffffffffL), data.extAccountId);
    }
}
