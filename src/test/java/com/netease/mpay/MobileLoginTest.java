package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.config.AccountSettings;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.intent.ResultLoginData;
import com.netease.mpay.login.ConfirmInfoTask;
import com.netease.mpay.server.response.AccountConfig;
import com.netease.mpay.server.response.BaseSwitches;

import org.junit.After;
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

    @After
    public void tearDown() {
        RequestCache.getInstance(null).clearInstance();
    }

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

        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final boolean[] fetched = new boolean[1];
        RequestCache.getInstance(game).fetch(game, "g1", false, new RequestCache.RequestCallback() {
            @Override
            public void onSuccess(AccountSettings settings, AccountConfig config) {
                fetched[0] = true;
            }

            @Override
            public void onFailure(ConfirmInfoTask.ConfirmErrorType errorType, String msg) {
            }
        });
        waitFor(() -> fetched[0]);

        GameIntent.GameIntentArgs args = new GameIntent.GameIntentArgs("g1", "login", new MpayConfig());
        // a required SMS step: the page asks for a code as it opens
        MobileLoginIntent request = new MobileLoginIntent(new AuthIntent(args, null, null, false), mobile, null,
                MobileLoginIntent.IntentFlow.LOGIN, new BaseSwitches(true, false, false));
        ActivityLauncher.launch(game, ActivityLauncher.ActivityType.MobileLoginActivity, request, null, 6);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertNotNull(started);
        final MpayLoginActivity host = Robolectric.buildActivity(MpayLoginActivity.class, started).setup().get();
        assertTrue(host.presenter instanceof MobileLoginPresenter);

        waitFor(() -> MpayHandler.smsCode(mobile) != null);
        String code = MpayHandler.smsCode(mobile);
        assertNotNull(code);

        EditText input = host.findViewById(R.id.netease_mpay__mobile_sms_login).findViewById(R.id.netease_mpay__input);
        ShadowToast.reset();
        input.setText(code + "9");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> ShadowToast.getLatestToast() != null && !ShadowToast.getTextOfLatestToast().isEmpty());
        assertFalse(host.isFinishing());

        input.setText(code);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(host::isFinishing);

        assertEquals(1002, shadowOf(host).getResultCode());
        ResultLoginData data = (ResultLoginData) ActivityResult.create(1002, shadowOf(host).getResultIntent());
        assertEquals(uid, data.uid);
        assertNotNull(new AccountManager(host, "g1").getAccounts().get(uid));
    }
}
