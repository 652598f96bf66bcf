/*
 * Runs the Alipay and UnionPay pay screens against a freshly started StandInServer with a
 * signed-in account stored for game1. The pay helper opens one screen per call, for a new order
 * each time, waits for it to finish, and reads the result it set. Each SDK's setNextResult decides
 * the answer of the next pay step only, so the unpaid case runs first and the paid case after it
 * for each channel.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.app.PayTask;
import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.intent.AuthIntentParams;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.PayResultIntent2;
import com.netease.mpay.server.response.OrderInit;
import com.netease.nepaggregate.sdk.open.NEPAggregatePay;
import com.netease.nepaggregate.sdk.open.NEPAggregatePayResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.MpayHandler;
import standin.StandInServer;

/** Alipay and UnionPay screens (by screen type): the order's pay data from the server, the SDK's pay step, the result. */
@RunWith(RobolectricTestRunner.class)
public class PayChannelScreensTest {

    /**
     * Builds AuthIntentParams with a channel whose code and name are both the given code, then
     * starts MpayPayActivity from the Intent createIntent makes for the screen type. It checks
     * that the expected presenter class was chosen, waits for the screen to finish and wraps the
     * Intent the screen set as its result.
     */
    private static PayResultIntent2 pay(FragmentActivity game, String uid, String orderId, ActivityLauncher.ActivityType type,
                                        String code, Class<?> presenter) throws Exception {
        OrderInit.PayChannel channel = new OrderInit.PayChannel();
        channel.channelCode = code;
        channel.channelName = code;
        AuthIntentParams params = new AuthIntentParams(new GameIntent.GameIntentArgs("game1", null, new MpayConfig()),
                uid, orderId, channel, false);
        Intent intent = ActivityLauncher.createIntent(game, type, params, null);
        MpayPayActivity screen = Robolectric.buildActivity(MpayPayActivity.class, intent).setup().get();
        assertTrue(presenter.isInstance(screen.presenter));
        // The loop runs up to 250 rounds of a 20 ms sleep, about five seconds, idling the main
        // looper each time so the server reply and the SDK answer get handled.
        for (int i = 0; i < 250 && !screen.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(screen.isFinishing());
        // getResultIntent returns the Intent the screen passed to setResult, and PayResultIntent2
        // reads the payment result and redirect from it.
        return new PayResultIntent2(shadowOf(screen).getResultIntent());
    }

    @Test
    public void payChannelStepsAnswerUnpaidUnlessPaid() throws Exception {
        // The server is started before any request, and ServerUrls points every request at it.
        ServerUrls.setServerUrl(StandInServer.start().url());
        String name = "alipay" + System.nanoTime() + "@163.com";
        String uid = MpayHandler.register(name, "secret1");
        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AccountInfo account = new AccountInfo();
        account.uid = uid;
        account.token = MpayHandler.signIn(name, "secret1");
        account.setName(name);
        // The pay screens read the signed-in account from the store of game1, which is why it is
        // saved before any screen opens.
        new AccountManager(game, "game1").getAccounts().save(account, "game1", true);

        // no Alipay app: the stand-in SDK answers "cancelled", a channel error back to the order result
        PayResultIntent2 result = pay(game, uid, MpayHandler.openOrder("game1", uid)[0],
                ActivityLauncher.ActivityType.AlipayActivity, "alipay", AlipayPayPresenter.class);
        // A channel error still sends the user on to the order result page rather than ending the
        // pay flow silently.
        assertEquals(PaymentResult.PAY_CHANNEL_ERROR, result.paymentResult);
        assertEquals(PayResultIntent2.PayRedirect.ORDER_RESULT, result.redirectDestination);

        // Alipay answers 9000 (paid)
        PayTask.setNextResult("9000");
        // Every pay call opens a new order. Element 0 of openOrder's array is used as the order
        // id.
        result = pay(game, uid, MpayHandler.openOrder("game1", uid)[0],
                ActivityLauncher.ActivityType.AlipayActivity, "alipay", AlipayPayPresenter.class);
        assertEquals(PaymentResult.SUCCESS, result.paymentResult);
        // For this paid order the result's payStatus is 0.
        assertEquals(0, result.payStatus);

        // UnionPay through the aggregate pay SDK: cancelled (the user left) unless it answers SUCCESS
        result = pay(game, uid, MpayHandler.openOrder("game1", uid)[0],
                ActivityLauncher.ActivityType.YunShanFuPayActivity, "yunshanfu", UnionPayController.class);
        // Like the Alipay channel error, a UnionPay cancellation redirects to the order result
        // page.
        assertEquals(PayResultIntent2.PayRedirect.ORDER_RESULT, result.redirectDestination);
        assertEquals(PaymentResult.USER_CANCEL, result.paymentResult);
        NEPAggregatePay.setNextResult(NEPAggregatePayResult.PayCode.SUCCESS);
        result = pay(game, uid, MpayHandler.openOrder("game1", uid)[0],
                ActivityLauncher.ActivityType.YunShanFuPayActivity, "yunshanfu", UnionPayController.class);
        // The SUCCESS answer set just before applies to this pay call only.
        assertEquals(PaymentResult.SUCCESS, result.paymentResult);
    }
}
