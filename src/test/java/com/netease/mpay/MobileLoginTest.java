/*
 * Exercises the mobile login screen against the StandInServer. Each test registers an account for
 * a number through MpayHandler, or leaves it unregistered, and opens the screen with
 * openMobileLogin. It then reads the SMS code the server recorded and types or clicks until a
 * screen finishes. The result code, and the ResultLoginData decoded from the result Intent, tell
 * which account logged in. Follow-up screens, device verification and setting a password, are
 * caught as started Intents and built in turn. The local waitFor polls the same way
 * LoginHubTest.nextStarted does.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.data.AccountManager;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.intent.ResultLoginData;
import com.netease.mpay.server.response.BaseSwitches;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.MpayHandler;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MobileLoginTest {

    @Before
    @After
    public void tearDown() throws Exception {
        RequestCache.getInstance(null).clearInstance();
        WebPagesTest.resetClickThrottle();
    }

    /**
     * Checks the condition up to 250 times, with a 20 ms sleep and a main-looper idle between
     * tries, about 5 seconds in all. On timeout it returns without error, so the caller's next
     * assert is what fails.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The mobile screen asks the stand-in for an SMS code; a wrong code is refused, the sent one logs in. */
    @Test
    public void smsCodeLogsInAndStoresTheAccount() throws Exception {
        ServerUrls.setServerUrl(StandInServer.start().url());
        final String mobile = "13800138017";
        String uid = MpayHandler.register("mob@example.com", "pw123456");
        MpayHandler.setMobile(uid, mobile);
        // a required SMS step: the page asks for a code as it opens
        final MpayLoginActivity host = openMobileLogin(mobile, true);

        // The server holds a code for the number only after the screen has asked for one, so this
        // wait also shows that the page sent the request as it opened.
        waitFor(() -> MpayHandler.smsCode(mobile) != null);
        String code = MpayHandler.smsCode(mobile);
        assertNotNull(code);

        EditText input = host.findViewById(R.id.netease_mpay__mobile_sms_login).findViewById(R.id.netease_mpay__input);
        // Cleared first, so the toast awaited below can only come from the wrong code.
        ShadowToast.reset();
        // Appending a digit gives a code that cannot match the one sent.
        input.setText(code + "9");
        // The keyboard's done action submits the code, without any button being clicked.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> ShadowToast.getLatestToast() != null && !ShadowToast.getTextOfLatestToast().isEmpty());
        // A refused code leaves the screen open for another try.
        assertFalse(host.isFinishing());

        input.setText(code);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(host::isFinishing);

        assertEquals(1002, shadowOf(host).getResultCode());
        // ActivityResult.create decodes the result Intent, for code 1002, into ResultLoginData,
        // which carries the uid that logged in.
        ResultLoginData data = (ResultLoginData) ActivityResult.create(1002, shadowOf(host).getResultIntent());
        assertEquals(uid, data.uid);
        assertNotNull(new AccountManager(host, "g1").getAccounts().findByUid(uid));
    }

    /** A password login from a device the account has not used asks for the code sent to its mobile. */
    @Test
    public void newDeviceLoginIsVerifiedBySms() throws Exception {
        ServerUrls.setServerUrl(StandInServer.start().url());
        final String mobile = "13800138021";
        String uid = MpayHandler.register("newdevice@example.com", "pw123456");
        MpayHandler.setMobile(uid, mobile);
        // The account trusts only another device, so this device is new to it, which is what
        // brings up the SMS check.
        MpayHandler.trustDevice(uid, "another-device");
        MpayLoginActivity host = openMobileLogin(mobile, false);
        View pass = host.findViewById(R.id.netease_mpay__mobile_pass_login);
        ((EditText) pass.findViewById(R.id.netease_mpay__input)).setText("pw123456");
        LoginHubTest.click(pass.findViewById(R.id.netease_mpay__login));

        Intent[] verifyIntent = new Intent[1];
        // The assignment inside the lambda keeps the Intent that ended the wait, since
        // getNextStartedActivity removes it from the queue.
        waitFor(() -> (verifyIntent[0] = shadowOf(host).getNextStartedActivity()) != null);
        MpayLoginActivity verify = Robolectric.buildActivity(MpayLoginActivity.class, verifyIntent[0]).setup().get();
        assertTrue(verify.presenter instanceof SmsLoginPresenter);
        waitFor(() -> MpayHandler.smsCode(mobile) != null);
        View page = verify.findViewById(R.id.netease_mpay__mobile_verify);
        ((EditText) page.findViewById(R.id.netease_mpay__login_sms)).setText(MpayHandler.smsCode(mobile));
        LoginHubTest.click(page.findViewById(R.id.netease_mpay__verify));
        waitFor(verify::isFinishing);
        // The verify screen's result carries the account's own uid.
        assertEquals(uid, ((ResultLoginData) ActivityResult.create(1002, shadowOf(verify).getResultIntent())).uid);
    }

    /** A mobile account with no password logs in by SMS and is asked to set one, which the server keeps. */
    @Test
    public void smsLoginOfAnAccountWithoutPasswordSetsOne() throws Exception {
        ServerUrls.setServerUrl(StandInServer.start().url());
        final String mobile = "13800138022";
        // No account is registered for this number, so it has no password to log in with.
        MpayLoginActivity host = openMobileLogin(mobile, true);
        waitFor(() -> MpayHandler.smsCode(mobile) != null);
        // no password to log in with: the SMS page offers none
        assertEquals(View.GONE, host.findViewById(R.id.netease_mpay__mobile_sms_login).findViewById(R.id.netease_mpay__pass_login).getVisibility());
        EditText input = host.findViewById(R.id.netease_mpay__mobile_sms_login).findViewById(R.id.netease_mpay__input);
        input.setText(MpayHandler.smsCode(mobile));
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);

        Intent[] setPassIntent = new Intent[1];
        // The set-password screen is started by the SMS screen, so the wait is on host's started
        // activities.
        waitFor(() -> (setPassIntent[0] = shadowOf(host).getNextStartedActivity()) != null);
        MpayLoginActivity setPass = Robolectric.buildActivity(MpayLoginActivity.class, setPassIntent[0]).setup().get();
        assertTrue(setPass.presenter instanceof SmsVerifyPresenter);
        View page = setPass.findViewById(R.id.netease_mpay__mobile_set_pass);
        ((EditText) page.findViewById(R.id.netease_mpay__input)).setText("newpass1");
        LoginHubTest.click(page.findViewById(R.id.netease_mpay__set));
        waitFor(setPass::isFinishing);
        // signIn with the new password succeeds only if the server stored it.
        assertNotNull(MpayHandler.signIn(mobile, "newpass1"));
        assertEquals(1002, shadowOf(setPass).getResultCode()); // and the screen logs in
    }

    /** The game's mobile login screen for the number, after the settings are fetched. */
    private static MpayLoginActivity openMobileLogin(String mobile, boolean smsRequired) throws Exception {
        FragmentActivity game = WebPagesTest.game();

        // Built for game "g1", the id the tests look stored accounts up under.
        GameIntent.GameIntentArgs args = new GameIntent.GameIntentArgs("g1", "login", new MpayConfig());
        // BaseSwitches gets smsRequired and its negation, so exactly one of its first two switches
        // is on; the third is always false here.
        MobileLoginIntent request = new MobileLoginIntent(new AuthIntent(args, null, null, false), mobile, null,
                MobileLoginIntent.IntentFlow.LOGIN, new BaseSwitches(smsRequired, !smsRequired, false));
        ActivityLauncher.launch(game, ActivityLauncher.ActivityType.MobileLoginActivity, request, null, 6);
        // Read at once, without polling, because launch starts the Intent directly from the game.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertNotNull(started);
        final MpayLoginActivity host = Robolectric.buildActivity(MpayLoginActivity.class, started).setup().get();
        // The presenter check confirms the screen type before the Intent is handed back to the
        // caller.
        assertTrue(host.presenter instanceof MobileLoginPresenter);
        return host;
    }
}
