/*
 * Robolectric tests for third-party sign-in screens. launch points the SDK at StandInServer,
 * writes the OAuth client id meta-data for one channel, and has the game activity start the screen
 * through ActivityLauncher. The started Intent is then built into an MpayLoginActivity, whose
 * presenter type shows which flow handles the channel. signIn fills the SDK's dialog, idles until
 * the screen finishes, and checks that the returned uid belongs to a stored account whose type
 * equals the channel number.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppSignInTest {

    @After
    public void tearDown() {
        // Runs after each test, so the shared RequestCache instance one sign-in leaves behind is
        // not reused by the next.
        RequestCache.getInstance(null).clearInstance();
    }

    /** The QQ screen signs in through the SDK as it shows and exchanges its token for a stored QQ account. */
    @Test
    public void qqSignInEndsInStoredAccount() throws Exception {
        ActivityController<MpayLoginActivity> controller = launch(ActivityLauncher.ActivityType.QQLoginActivity, 10);
        // The presenter class shows that the activity picked the handler for this channel.
        assertTrue(controller.get().presenter instanceof QqLoginHandler);
        signIn(controller.get(), "bob", 10);
    }

    /** The Yixin screen asks the Yixin app once shown; its relayed code ends in a stored Yixin account. */
    @Test
    public void yixinSignInEndsInStoredAccount() throws Exception {
        ActivityController<MpayLoginActivity> controller = launch(ActivityLauncher.ActivityType.YiXinLoginActivity, 19);
        assertTrue(controller.get().presenter instanceof YixinAuthController);
        // Only once the window has focus does this screen ask for its code, so the dialog that
        // signIn reads shows up after this call.
        controller.windowFocusChanged(true);
        signIn(controller.get(), "cat", 19);
    }

    /** The Weibo screen authorizes as it opens; the SDK's token ends in a stored Weibo account. */
    @Test
    public void weiboSignInEndsInStoredAccount() throws Exception {
        ActivityController<MpayLoginActivity> controller = launch(ActivityLauncher.ActivityType.WeiboSSOLoginActivity, 3);
        assertTrue(controller.get().presenter instanceof WeiboAuthController);
        signIn(controller.get(), "dan", 3);
    }

    /**
     * The channel selects both the meta-data key and the expected account type: channel 10 writes
     * MPAY_OAUTH_CLIENT_10 = "app10".
     */
    private static ActivityController<MpayLoginActivity> launch(ActivityLauncher.ActivityType type, int channel) throws Exception {
        ServerUrls.setServerUrl(StandInServer.start().url());
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.pm.ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // Creates the meta-data Bundle when the app has none, so that putString does not hit null.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString("MPAY_OAUTH_CLIENT_" + channel, "app" + channel);

        FragmentActivity game = WebPagesTest.game();
        GameIntent.GameIntentArgs args = new GameIntent.GameIntentArgs("g1", "login", new MpayConfig());
        // ActivityLauncher only starts the Intent, so the test takes it from the game's shadow and
        // builds the login activity from it with setup.
        ActivityLauncher.launch(game, type, new AuthIntent(args, null, null, false), null, 4);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertNotNull(started);
        return Robolectric.buildActivity(MpayLoginActivity.class, started).setup();
    }

    // enters the account in the SDK's sign-in dialog and waits for the screen's login result
    private static void signIn(MpayLoginActivity host, String account, int type) throws InterruptedException {
        // Takes the dialog shown most recently, which must be the sign-in dialog opened while the
        // screen was starting.
        AlertDialog signIn = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(signIn).getView()).setText(account);
        signIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Up to 250 rounds of a 20 ms sleep plus 100 ms of main-looper idling, so network replies
        // and their callbacks can run until the screen finishes.
        for (int i = 0; i < 250 && !host.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }

        // 1002 is the result code that ActivityResult.create turns into ResultLoginData on the
        // next line.
        assertEquals(1002, shadowOf(host).getResultCode());
        ResultLoginData data = (ResultLoginData) ActivityResult.create(1002, shadowOf(host).getResultIntent());
        // Looks the uid up among the accounts stored for "g1", then checks its type against the
        // channel number passed in.
        assertEquals(type, new AccountManager(host, "g1").getAccounts().findByUid(data.uid).type);
    }
}
