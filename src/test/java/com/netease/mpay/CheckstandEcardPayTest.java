package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.CallbackPaymentIntent;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.PayResultIntent;
import com.netease.mpay.intent.PayResultIntent2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.MpayHandler;
import standin.StandInServer;

/** Checkstand -> e-card (paid from the balance) -> pay result -> back to the game with SUCCESS. */
@RunWith(RobolectricTestRunner.class)
public class CheckstandEcardPayTest {

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void orderPaidByEcardEndsWithSuccess() throws Exception {
        // the click debounce keeps the last click time in a static; earlier tests' clocks may be ahead
        java.lang.reflect.Field last = com.netease.mpay.widget.SafeClickListener.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -1000L);
        ServerUrls.setServerUrl(StandInServer.start().url());
        String name = "ecard" + System.nanoTime() + "@163.com";
        String uid = MpayHandler.register(name, "secret1");
        String token = MpayHandler.signIn(name, "secret1");
        MpayHandler.setEcardBalance(uid, 1000, true);
        String orderId = MpayHandler.openOrder("game1", uid)[0];

        final FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AccountInfo account = new AccountInfo();
        account.uid = uid;
        account.token = token;
        account.setName(name);
        new AccountManager(game, "game1").accounts().save(account, "game1", true);

        final FragmentActivity checkstandHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final PayResultIntent2[] finished = new PayResultIntent2[1];
        PayCheckstandActivity checkstand = new PayCheckstandActivity(checkstandHost);
        checkstand.request = new CallbackPaymentIntent(new GameIntent.GameIntentArgs("game1", null, new MpayConfig()),
                orderId, uid, null, false, null);
        checkstand.onCreate(null);

        // the order arrives with the e-card channel preselected (the server's prompt)
        waitFor(() -> checkstandHost.findViewById(R.id.netease_mpay__pay_checkstand).getVisibility() == View.VISIBLE);
        checkstandHost.findViewById(R.id.netease_mpay__pay).performClick();

        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(checkstandHost).getNextStartedActivity()) != null);
        assertNotNull(started[0]);
        assertEquals(2, MpayHandler.orderStatus(orderId));

        // the pay result page shows the success and goes back when the user returns to the game
        FragmentActivity resultHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PayResultPage resultPage = new PayResultPage(resultHost);
        resultPage.request = new PayResultIntent(started[0]);
        resultPage.onCreate(null);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // past the click debounce
        last.setLong(null, -1000L);
        resultHost.findViewById(R.id.netease_mpay__return_game).performClick();
        Intent back = shadowOf(resultHost).getResultIntent();
        assertNotNull(back);

        checkstand.onActivityResult(2, shadowOf(resultHost).getResultCode(), back,
                ActivityResult.create(shadowOf(resultHost).getResultCode(), back));
        Intent toGame = shadowOf(checkstandHost).getResultIntent();
        assertNotNull(toGame);
        PayResultIntent2 result = new PayResultIntent2(toGame);
        assertEquals(PaymentResult.SUCCESS, result.paymentResult);
        assertEquals(0, result.payStatus);
        assertEquals(PayResultIntent2.PayRedirect.GAME, result.redirectDestination);
    }
}
