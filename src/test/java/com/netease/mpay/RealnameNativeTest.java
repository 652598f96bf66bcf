/*
 * Tests the native real-name screen. The first test stores a signed-in account, submits an id
 * number that is too short and sees the error, then submits an 18-character number. It then checks
 * the confirm view and the round trip to the about view and back. The second test stores no
 * account and checks that the screen closes at once and reports its code through the
 * SetRealnameIntent callback.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.SetRealnameIntent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.MpayHandler;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RealnameNativeTest {

    @After
    public void tearDown() throws Exception {
        // Cached responses and the last click time are shared across tests, so both are reset
        // here.
        RequestCache.getInstance(null).clearInstance();
        WebPagesTest.resetClickThrottle();
    }

    /**
     * Polls a Callable up to 250 times, 20 ms apart, idling the main looper each time. It returns
     * quietly on timeout, and the caller's assert reports the failure.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The native real-name screen sends name and id number to the stand-in and then shows the confirm view. */
    @Test
    public void submitsNameAndIdNumber() throws Exception {
        ServerUrls.setServerUrl(StandInServer.start().url());
        String uid = MpayHandler.register("rn@example.com", "pw123456");
        String token = MpayHandler.signIn("rn@example.com", "pw123456");

        FragmentActivity game = WebPagesTest.game();
        AccountInfo account = new AccountInfo();
        account.uid = uid;
        account.token = token;
        account.username = "rn@example.com";
        // The screen looks up the stored account for g1, so it is saved before launch.
        new AccountManager(game, "g1").getAccountStore().saveAccount(account, "login", true);

        // The array holds the code passed to the SetRealnameIntent lambda. It stays -1 until the
        // screen reports one.
        final int[] result = {-1};
        GameIntent.GameIntentArgs args = new GameIntent.GameIntentArgs("g1", "login", new MpayConfig());
        ActivityLauncher.launch(game, ActivityLauncher.ActivityType.SetRealnameNativeActivity,
                new SetRealnameIntent(true, "Please verify", args, code -> result[0] = code), null, 7);
        // The Intent is taken from the game's shadow, because launch only queues it.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertNotNull(started);
        final MpayLoginActivity host = Robolectric.buildActivity(MpayLoginActivity.class, started).setup().get();
        // The host picks SetRealnameNativeActivity as its presenter for this screen type.
        assertTrue(host.presenter instanceof SetRealnameNativeActivity);

        View verify = host.findViewById(R.id.netease_mpay__realname_verify);
        ((EditText) verify.findViewById(R.id.netease_mpay__realname_name)).setText("Li Lei");
        // a mainland id number (the first zone the server lists) must have 18 characters
        ((EditText) verify.findViewById(R.id.netease_mpay__realname_id)).setText("12345");
        WebPagesTest.resetClickThrottle();
        verify.findViewById(R.id.netease_mpay__realname_positive).performClick();
        // UniSdkChannelTest.shownText gathers the host's displayed text, where the id error
        // appears.
        waitFor(() -> UniSdkChannelTest.shownText(host).contains("invalid id number"));
        assertTrue(UniSdkChannelTest.shownText(host).contains("invalid id number"));

        ((EditText) verify.findViewById(R.id.netease_mpay__realname_id)).setText("110101199001011234");
        WebPagesTest.resetClickThrottle();
        // The throttle was cleared first, so this second submit is not dropped as a repeat click.
        verify.findViewById(R.id.netease_mpay__realname_positive).performClick();

        final View update = host.findViewById(R.id.netease_mpay__realname_update);
        // The confirm view appears only after the server accepts the submission, so the test waits
        // for it.
        waitFor(() -> update.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, update.getVisibility());
        TextView name = update.findViewById(R.id.netease_mpay__realname_update_name);
        // The confirm view echoes the name that was submitted.
        assertTrue(name.getText().toString().contains("Li Lei"));

        // "about real-name" shows the rules' detail; "I know" goes back to the confirm view
        WebPagesTest.resetClickThrottle();
        update.findViewById(R.id.netease_mpay__realname_update_about).performClick();
        View about = host.findViewById(R.id.netease_mpay__realname_about);
        assertEquals(View.VISIBLE, about.getVisibility());
        // The about view's message holds the rules URL.
        assertEquals("https://service.example/rules", ((TextView) about.findViewById(R.id.netease_mpay__realname_msg)).getText().toString());
        WebPagesTest.resetClickThrottle();
        about.findViewById(R.id.netease_mpay__btn_iknown).performClick();
        assertEquals(View.VISIBLE, update.getVisibility());
        assertEquals(View.GONE, about.getVisibility());
    }

    /** With no stored account the native real-name screen finishes at once and reports 999. */
    @Test
    public void noAccountFinishesWith999() throws Exception {
        // No account is saved for g1 in this test, which is the case under test.
        FragmentActivity game = WebPagesTest.game();
        final int[] result = {-1};
        GameIntent.GameIntentArgs args = new GameIntent.GameIntentArgs("g1", "login", new MpayConfig());
        ActivityLauncher.launch(game, ActivityLauncher.ActivityType.SetRealnameNativeActivity,
                new SetRealnameIntent(true, "Please verify", args, code -> result[0] = code), null, 7);
        final MpayLoginActivity host = Robolectric.buildActivity(MpayLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // The host is already finishing when setup() returns.
        assertTrue(host.isFinishing());
        // The code is delivered through the lambda before setup() returns, so no waiting is
        // needed.
        assertEquals(999, result[0]);
    }
}
