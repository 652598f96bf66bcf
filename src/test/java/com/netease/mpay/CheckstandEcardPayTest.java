/*
 * Robolectric tests of the pay checkstand against StandInServer's MpayHandler, which registers
 * users, sets e-card balances, issues cards and opens orders. Each test saves a signed-in account
 * for "game1" and opens the checkstand for one order. It then follows the screens by taking each
 * Intent a host started and building the next screen from it. The first two tests build
 * PayCheckstandActivity and PayResultPage on plain FragmentActivity hosts and feed results back by
 * hand. checkstandFor goes through MpayPayActivity and ActivityLauncher instead, and fetches the
 * game's settings first.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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

    /**
     * Idles in rounds of a 20 ms sleep and a main-looper idle, at most 250 rounds or about 5
     * seconds; it does not fail on timeout, so callers check the outcome themselves.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void orderPaidByEcardEndsWithSuccess() throws Exception {
        // Clears the click debounce left by another test, so the first click here is not dropped.
        WebPagesTest.resetClickThrottle();
        ServerUrls.setServerUrl(StandInServer.start().url());
        String name = "ecard" + System.nanoTime() + "@163.com";
        String uid = MpayHandler.register(name, "secret1");
        String token = MpayHandler.signIn(name, "secret1");
        // 1000 is the balance the order is paid from.
        MpayHandler.setEcardBalance(uid, 1000, true);
        // openOrder returns an array; element 0 is the order id the checkstand is opened for.
        String orderId = MpayHandler.openOrder("game1", uid)[0];

        final FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AccountInfo account = new AccountInfo();
        account.uid = uid;
        account.token = token;
        account.setName(name);
        // The checkstand looks up the uid among this game's saved accounts; the USER_LOGOUT test
        // shows what happens when none is found.
        new AccountManager(game, "game1").getAccounts().save(account, "game1", true);

        final FragmentActivity checkstandHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final PayResultIntent2[] finished = new PayResultIntent2[1];
        // Built on a host rather than started, so the test sets request itself and then calls
        // onCreate directly.
        PayCheckstandActivity checkstand = new PayCheckstandActivity(checkstandHost);
        checkstand.request = new CallbackPaymentIntent(new GameIntent.GameIntentArgs("game1", null, new MpayConfig()),
                orderId, uid, null, false, null);
        checkstand.onCreate(null);

        // the order arrives with the e-card channel preselected (the server's prompt)
        waitFor(() -> checkstandHost.findViewById(R.id.netease_mpay__pay_checkstand).getVisibility() == View.VISIBLE);
        // Pays with the channel that arrived preselected, so no channel has to be picked by hand.
        checkstandHost.findViewById(R.id.netease_mpay__pay).performClick();

        final Intent[] started = new Intent[1];
        // Assigns inside the lambda so the Intent polled from the shadow is kept once it shows up.
        waitFor(() -> (started[0] = shadowOf(checkstandHost).getNextStartedActivity()) != null);
        assertNotNull(started[0]);
        // The server's order status must be 2 by the time the result page is started.
        assertEquals(2, MpayHandler.orderStatus(orderId));

        // the pay result page shows the success and goes back when the user returns to the game
        FragmentActivity resultHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PayResultPage resultPage = new PayResultPage(resultHost);
        // The result page reads the Intent the checkstand started, as if it had been launched with
        // it.
        resultPage.request = new PayResultIntent(started[0]);
        resultPage.onCreate(null);
        // Moves the main looper 1 second ahead so the earlier click is outside the debounce
        // window; the throttle reset that follows makes sure of it.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // past the click debounce
        WebPagesTest.resetClickThrottle();
        resultHost.findViewById(R.id.netease_mpay__return_game).performClick();
        Intent back = shadowOf(resultHost).getResultIntent();
        assertNotNull(back);

        // Hands the result page's code and Intent back to the checkstand with request code 2, as
        // the system would when the started page finishes.
        checkstand.onActivityResult(2, shadowOf(resultHost).getResultCode(), back,
                ActivityResult.create(shadowOf(resultHost).getResultCode(), back));
        Intent toGame = shadowOf(checkstandHost).getResultIntent();
        assertNotNull(toGame);
        PayResultIntent2 result = new PayResultIntent2(toGame);
        assertEquals(PaymentResult.SUCCESS, result.paymentResult);
        // Besides SUCCESS, the status must be 0 and the redirect must point back to the game.
        assertEquals(0, result.payStatus);
        assertEquals(PayResultIntent2.PayRedirect.GAME, result.redirectDestination);
    }

    @Test
    public void uidWithoutASavedAccountGoesBackToTheGameAsLoggedOut() throws Exception {
        FragmentActivity checkstandHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PayCheckstandActivity checkstand = new PayCheckstandActivity(checkstandHost);
        checkstand.request = new CallbackPaymentIntent(new GameIntent.GameIntentArgs("game1", null, new MpayConfig()),
                "order-1", "no-such-uid", null, false, null);
        // With no saved account for "no-such-uid", onCreate sets its result right away, with no
        // server call and no waiting.
        checkstand.onCreate(null);

        PayResultIntent2 result = new PayResultIntent2(shadowOf(checkstandHost).getResultIntent());
        assertEquals(PaymentResult.USER_LOGOUT, result.paymentResult);
        assertEquals(PayResultIntent2.PayRedirect.GAME, result.redirectDestination);
    }

    /** A signed-in user with an open order and the game's settings fetched; opens the checkstand. */
    private static MpayPayActivity checkstandFor(String name, int balanceFen, String[] order) throws Exception {
        WebPagesTest.resetClickThrottle();
        ServerUrls.setServerUrl(StandInServer.start().url());
        String uid = MpayHandler.register(name, "secret1");
        MpayHandler.setEcardBalance(uid, balanceFen, false);
        MpayHandler.issueEcard("E" + uid, "P" + uid, 1000);
        order[0] = MpayHandler.openOrder("game1", uid)[0];
        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AccountInfo account = new AccountInfo();
        account.uid = uid;
        account.token = MpayHandler.signIn(name, "secret1");
        account.setName(name);
        new AccountManager(game, "game1").getAccounts().save(account, "game1", true);
        // Fetches the game's settings and waits until ConfigLoader can load them, before the
        // checkstand opens and reads them.
        RequestCache.getInstance(game).fetch(game, "game1", false, null);
        waitFor(() -> new com.netease.mpay.config2.ConfigLoader(game).load() != null);

        Intent checkstandIntent = ActivityLauncher.createIntent(game, ActivityLauncher.ActivityType.PayCheckstandActivity,
                new CallbackPaymentIntent(new GameIntent.GameIntentArgs("game1", null, new MpayConfig()), order[0], uid, null, false, null), null);
        MpayPayActivity checkstand = Robolectric.buildActivity(MpayPayActivity.class, checkstandIntent).setup().get();
        // The checkstand view turns visible only after the order has loaded, so the test waits
        // before anything uses it.
        waitFor(() -> checkstand.findViewById(R.id.netease_mpay__pay_checkstand).getVisibility() == View.VISIBLE);
        return checkstand;
    }

    /**
     * The checkstand offers every channel of the order (Alipay too); a balance too low opens the
     * top-up amounts, and an amount picked opens its top-up order's channels.
     */
    @Test
    public void lowBalanceOpensTheTopUpAmounts() throws Exception {
        // A balance of 0 is too low for the order, so paying must lead to the top-up amounts
        // rather than to a payment.
        MpayPayActivity checkstand = checkstandFor("topup" + System.nanoTime() + "@163.com", 0, new String[1]);
        assertTrue(UniSdkChannelTest.shownText(checkstand).contains("Alipay"));
        LoginHubTest.click(checkstand.findViewById(R.id.netease_mpay__pay));
        MpayPayActivity amounts = Robolectric.buildActivity(MpayPayActivity.class, LoginHubTest.nextStarted(checkstand)).setup().get();
        assertTrue(amounts.presenter instanceof DepositAmountActivity);
        assertTrue(!amounts.isFinishing());
        androidx.recyclerview.widget.RecyclerView list = amounts.findViewById(R.id.netease_mpay__depoist_amount_list);
        // Gives the RecyclerView a 1000×1000 layout so it creates rows; without it getChildAt(0)
        // would have nothing to return.
        list.layout(0, 0, 1000, 1000);
        // Picks the first amount, which opens the channels of that top-up order.
        LoginHubTest.click(list.getChildAt(0));
        MpayPayActivity channels = Robolectric.buildActivity(MpayPayActivity.class, LoginHubTest.nextStarted(amounts)).setup().get();
        assertTrue(channels.presenter instanceof DepositCheckstandActivity);
        assertTrue(!channels.isFinishing()); // its channel list is up (the show-more row is the layout the code takes)
    }

    /** The e-card screen pays the order with a card; the result it opens shows the order's price. */
    @Test
    public void ecardScreenPaysAndShowsThePrice() throws Exception {
        String[] order = new String[1];
        // With a balance of 1000, the pay click first opens a result screen, and that screen opens
        // the e-card screen.
        MpayPayActivity checkstand = checkstandFor("ecardscreen" + System.nanoTime() + "@163.com", 1000, order);
        LoginHubTest.click(checkstand.findViewById(R.id.netease_mpay__pay));
        MpayPayActivity firstResult = Robolectric.buildActivity(MpayPayActivity.class, LoginHubTest.nextStarted(checkstand)).setup().get();
        MpayPayActivity ecard = Robolectric.buildActivity(MpayPayActivity.class, LoginHubTest.nextStarted(firstResult)).setup().get();
        assertTrue(ecard.presenter instanceof ECardPayActivity2);
        // Reads the uid back from the screen's request, since the issued card's numbers are built
        // from it.
        String uid = ((com.netease.mpay.intent.PayIntent) ecard.presenter.request).accountId;
        ((android.widget.EditText) ecard.findViewById(R.id.netease_mpay__ecard_card_num1)).setText("E" + uid);
        ((android.widget.EditText) ecard.findViewById(R.id.netease_mpay__ecard_card_num2)).setText("P" + uid);
        // The card and password match the card issued in checkstandFor, so this deposit pays the
        // order.
        LoginHubTest.click(ecard.findViewById(R.id.netease_mpay__deposit));
        MpayPayActivity resultPage = Robolectric.buildActivity(MpayPayActivity.class, LoginHubTest.nextStarted(ecard)).setup().get();
        assertEquals(2, MpayHandler.orderStatus(order[0]));
        // The result page must show the order's price written as "¥6.00".
        assertEquals("¥6.00", ((android.widget.TextView) resultPage.findViewById(R.id.netease_mpay__pay_result_price)).getText().toString());
    }
}
