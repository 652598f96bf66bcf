/*
 * Tests the pay-QR page of a WeChat QR channel against MpayHandler. The test stores a signed-in
 * account, opens an order and starts MpayPayActivity for PayChannelQrCodeActivity. It waits for
 * the code image, then opens the URL inside the code, which MpayHandler treats as paying the order
 * there. The page's poll sees the payment and finishes with a SUCCESS result that redirects to the
 * order result page.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.intent.AuthIntentParams;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.PayResultIntent2;
import com.netease.mpay.server.response.OrderInit;

import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.MpayHandler;

/** Job M38: the pay-QR page of a QR channel shows the order's code and ends once the order is paid in the pay app. */
@RunWith(RobolectricTestRunner.class)
public class QrCodePayTest {

    @After
    public void tearDown() {
        // RequestCache is a singleton, so it is cleared before the next test could read this
        // test's cached requests.
        RequestCache.getInstance(null).clearInstance();
    }

    @Test
    public void pageShowsTheCodeAndEndsWhenTheOrderIsPaid() throws Exception {
        FragmentActivity game = WebPagesTest.game();
        String name = "qrpay" + System.nanoTime() + "@163.com";
        AccountInfo account = new AccountInfo();
        account.uid = MpayHandler.register(name, "pw");
        account.token = MpayHandler.signIn(name, "pw");
        account.setName(name);
        // The account is saved under "login", the same value passed as the second GameIntentArgs
        // argument below.
        new AccountManager(game, "g1").getAccounts().save(account, "login", true);
        String orderId = MpayHandler.openOrder("g1", account.uid)[0];
        OrderInit.PayChannel channel = new OrderInit.PayChannel();
        // The channel code weixinpayqr is what the label check below ties to the WeChat string.
        channel.channelCode = "weixinpayqr";
        channel.channelName = "WeChat QR";
        AuthIntentParams params = new AuthIntentParams(new GameIntent.GameIntentArgs("g1", "login", new MpayConfig()),
                account.uid, orderId, channel, false);
        final MpayPayActivity page = Robolectric.buildActivity(MpayPayActivity.class,
                ActivityLauncher.createIntent(game, ActivityLauncher.ActivityType.PayChannelQrCodeActivity, params, null)).setup().get();

        final ImageView code = page.findViewById(R.id.netease_mpay__img_qr_code);
        // The code image stays hidden until the order's code has come back from the server, so the
        // test waits until it is VISIBLE.
        QrCodeLoginTest.idleUntil(() -> code.getVisibility() == View.VISIBLE);
        assertEquals(page.getString(R.string.netease_mpay__wechat), ((TextView) page.findViewById(R.id.netease_mpay__scan_app)).getText().toString());

        // the pay app opens the code and the order is paid there; the page's poll sees it
        new URL(QrCodeLoginTest.shownCode(code)).openStream().close();
        // The page finishes only after its poll sees the order as paid.
        QrCodeLoginTest.idleUntil(page::isFinishing);
        PayResultIntent2 result = new PayResultIntent2(shadowOf(page).getResultIntent());
        assertEquals(PaymentResult.SUCCESS, result.paymentResult);
        assertEquals(PayResultIntent2.PayRedirect.ORDER_RESULT, result.redirectDestination);
    }
}
