/*
 * Checks that paying an order through the "epay" channel hands the order to the wallet SDK. The
 * test registers a user with the wallet turned on, opens an order, stores the account and runs a
 * bare PayPresenter subclass. The presenter talks to the server, then starts the wallet SDK's
 * RegisterActivity. The test polls the activity's shadow for that start and checks the order and
 * session the SDK's root bus received.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.register.RegisterActivity;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.PayIntent;
import com.netease.mpay.server.response.OrderInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.MpayHandler;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayPresenterTest {

    @Test
    public void walletChannelHandsTheOrderToTheWalletSdk() throws Exception {
        ServerUrls.setServerUrl(StandInServer.start().url());
        String name = "payer" + System.nanoTime() + "@163.com";
        String uid = MpayHandler.register(name, "secret1");
        String token = MpayHandler.signIn(name, "secret1");
        // Turns the wallet on for this user on the server, so the epay channel leads into the
        // wallet SDK.
        MpayHandler.setWallet(uid, true);
        String orderId = MpayHandler.openOrder("game1", uid)[0];

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AccountInfo account = new AccountInfo();
        account.uid = uid;
        account.token = token;
        account.setName(name);
        new AccountManager(activity, "game1").getAccounts().save(account, "game1", true);

        // A minimal subclass. Back and close do nothing, and parseIntent only wraps the Intent,
        // because the test exercises payWithChannel alone.
        PayPresenter<PayIntent> presenter = new PayPresenter<PayIntent>(activity) {
            @Override
            void onBackClicked() {
            }

            @Override
            void onCloseClicked() {
            }

            @Override
            protected PayIntent parseIntent(Intent intent) {
                return new PayIntent(intent);
            }
        };
        // The presenter is not built from an Intent here, so its request is set by hand before
        // onCreate(null) runs with it.
        presenter.request = new PayIntent(new GameIntent.GameIntentArgs("game1", null, null), uid, false);
        presenter.onCreate(null);
        OrderInit.PayChannel channel = new OrderInit.PayChannel();
        channel.channelCode = "epay";
        channel.enabled = true;
        // Both callbacks are empty because the result is checked through the activity started, not
        // through a callback.
        presenter.payWithChannel(orderId, "100 gems", channel, false, new PayPresenter.PayCallback() {
            @Override
            public void onResult(int requestCode, PaymentResult result, String message) {
            }

            @Override
            public void onError(String msg) {
            }
        });

        Intent next = null;
        // Polls up to 250 times at 20 ms each, idling the looper so the server reply can trigger
        // the SDK start. It stops at the first started Intent.
        for (int i = 0; i < 250 && next == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderId, ControllerRouter.getRootBus().orderId);
        // The session id is the order id with "S" in front. For example, an order "O1" gives the
        // session "SO1".
        assertEquals("S" + orderId, ControllerRouter.getRootBus().sessionId);
    }
}
