/*
 * Drives wallet payments end to end through the cashier screens under Robolectric, then checks the
 * outcome against EpayHandler's order status, balances and recorded call names. Each test seeds
 * the buyer's account through EpayHandler with funds, cards or a prepaid card, creates an order,
 * starts the pay, and clicks through the fragments that shown returns. The choose and pick helpers
 * walk the pay-method chooser by row title, so the tests depend on the bank names given to
 * bindCard. setUp gives every buyer the same short password, which the tests type with
 * enterPassword.
 */
package com.netease.epay.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.WalletFlow;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.hybrid.JsCallback;
import com.netease.epay.sdk.base.hybrid.common.FinanceRep;
import com.netease.epay.sdk.pay.ui.H5OnLineBankPayActivity;
import com.netease.epay.sdk.pay.ui.PayChooserFragment;
import com.netease.epay.sdk.pay.ui.PayShortyFragment;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.pay.ui.PrepayCardFragment;
import com.netease.epay.sdk.risk.ui.RiskActivity;
import com.netease.epay.sdk.risk.ui.RiskShortPwdFragment;
import com.netease.mpay.EpayPayment;
import com.netease.mpay.server.response.EpayResponse;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import standin.EpayHandler;

/**
 * Wallet pay jobs, from the host's EpayHelper.pay (or the login SDK's wallet channel) through the
 * wallet's own screens, against the stand-in wallet server.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletPayTest extends WalletFlow {
    /**
     * Six-digit short pay password registered for the buyer in setUp; tests type it to pass and
     * any other six digits to fail.
     */
    private static final String PWD = "246810";

    @Before
    public void setUp() throws Exception {
        // Runs before each test so every pay can reach the password step; the account-switch test
        // registers it again because its second buyer is created after setUp.
        EpayHandler.setShortPwd(buyer, PWD);
    }

    /** Opens the pay-method chooser from the payment and picks the row that shows the title. */
    private void choose(String title) throws Exception {
        // Clicking the method row on the payment sheet is what brings up PayChooserFragment, so
        // pick must run after this click and not against the sheet.
        shown(PayingActivity.class, PayShortyFragment.class).getView().findViewById(R.id.llPayMethod).performClick();
        pick(title);
    }

    /** Picks the row that shows the title on the pay-method chooser. */
    private void pick(String title) throws Exception {
        ListView list = shown(PayingActivity.class, PayChooserFragment.class).getView().findViewById(R.id.lv_payments_list);
        // Rows are built through the adapter rather than read from the ListView's children, so a
        // row is found whether or not the list has laid it out; a null convertView makes the
        // adapter inflate a fresh row for each index.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView tv = row.findViewById(R.id.tvTitle);
            // Matching uses startsWith, so the title "Merchants Bank" also matches a row such as
            // "Merchants Bank Debit card (5678)"; the first matching row wins, so row order
            // decides between two entries of one bank.
            if (tv != null && tv.getText().toString().startsWith(title)) {
                // The row and its index, passed as both position and id, fire the chooser's item
                // listener the way a tap would.
                list.performItemClick(row, i, i);
                return;
            }
        }
        // Fails at once when no row matches, instead of leaving the chooser open for a later wait
        // to time out.
        throw new AssertionError("no pay method " + title);
    }

    @Test
    public void walletChannelPaysFromTheBalanceWithTheShortPassword() throws Exception {
        EpayHandler.fund(buyer, "100.00");
        String orderId = order("12.00");
        EpayResponse profile = new EpayResponse();
        profile.uid = buyer;
        profile.username = buyer;
        profile.token = "tok";
        profile.platform = "mpay";
        profile.platformId = 1001;
        // payData carries the order id, which ties this launch to the order created above.
        profile.payData = orderId;
        // Stays null until a callback fires; onFail stores false, which the assertTrue below
        // rejects.
        final AtomicReference<Boolean> paid = new AtomicReference<>();
        new EpayPayment(host, new EpayPayment.EpayResultCallback() {
            @Override
            public void onFail() {
                paid.set(false);
            }

            @Override
            public void onSuccess() {
                paid.set(true);
            }
        }).startEpay(profile);

        PayShortyFragment payment = shown(PayingActivity.class, PayShortyFragment.class);
        assertEquals("¥12.00", ((TextView) payment.getView().findViewById(R.id.tvPayAmount)).getText().toString());
        enterPassword(payment.getView(), PWD);
        assertTrue(until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return paid.get();
            }
        }));
        assertEquals("SUCCESS", EpayHandler.orderStatus(orderId));
        // 100.00 funded minus the 12.00 order leaves 88.00, which shows the balance was the method
        // charged.
        assertEquals("88.00", EpayHandler.balance(buyer));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndLeavesTheOrderUnpaid() throws Exception {
        EpayHandler.fund(buyer, "100.00");
        String orderId = order("20.00");
        pay(orderId);
        enterPassword(shown(PayingActivity.class, PayShortyFragment.class).getView(), "135790");
        // Waits only for some toast to appear; the exact text is checked next, so a mismatch
        // reports the real message.
        until(new Callable<String>() {
            @Override
            public String call() {
                return ShadowToast.getTextOfLatestToast();
            }
        });
        // The expected text is the server's message word for word, including the count of tries
        // left after one wrong entry.
        assertEquals("支付密码错误，还可以输入2次", ShadowToast.getTextOfLatestToast());
        // A rejected password must leave the order payable, which is why the same sheet then
        // accepts the right password.
        assertEquals("WAIT_PAY", EpayHandler.orderStatus(orderId));

        enterPassword(shown(PayingActivity.class, PayShortyFragment.class).getView(), PWD);
        assertTrue(payResult().isSucc);
        assertEquals("SUCCESS", EpayHandler.orderStatus(orderId));
    }

    @Test
    public void chooserSwitchesFromTheBalanceToASecondCard() throws Exception {
        // The balance plus two bound cards give three methods, and the test switches to the second
        // card.
        EpayHandler.fund(buyer, "100.00");
        EpayHandler.bindCard(buyer, "0102", "Industrial Bank", "6222020000001234");
        EpayHandler.bindCard(buyer, "0404", "Merchants Bank", "6225880000005678");
        String orderId = order("30.00");
        pay(orderId);
        choose("Merchants Bank");
        final PayShortyFragment payment = shown(PayingActivity.class, PayShortyFragment.class);
        // The callable returns null until the method label starts with "Merchants", so the value
        // until returns is the label after the sheet has switched to the new method.
        assertEquals("Merchants Bank Debit card (5678)", until(new Callable<String>() {
            @Override
            public String call() {
                // The fragment is looked up by tag on each poll instead of reusing payment, so a
                // sheet rebuilt for the new method is the one read.
                PayShortyFragment now = (PayShortyFragment) ((FragmentActivity) screens.get(PayingActivity.class))
                        .getSupportFragmentManager().findFragmentByTag("PayShortyFragment");
                // A fragment with no view yet yields an empty string, which fails startsWith and
                // keeps the poll going.
                String text = now.getView() == null ? "" : ((TextView) now.getView().findViewById(R.id.tvPayMethod)).getText().toString();
                return text.startsWith("Merchants") ? text : null;
            }
        }));
        enterPassword(shown(PayingActivity.class, PayShortyFragment.class).getView(), PWD);
        EpayEvent done = payResult();
        assertTrue(done.isSucc);
        assertEquals(1, done.biztype);
        // The balance left at 100.00 shows the card paid, not the balance.
        assertEquals("100.00", EpayHandler.balance(buyer));
        // The call log must hold get_pay_amount.htm, showing the client asked the server for the
        // amount during this pay.
        assertTrue(EpayHandler.calls.contains("get_pay_amount.htm"));
    }

    @Test
    public void prepaidCardCoversTheOrderAndTheBalanceIsKept() throws Exception {
        // A balance of 10.00 is less than the 30.00 order, while the 50.00 prepaid card covers it
        // in full.
        EpayHandler.fund(buyer, "10.00");
        EpayHandler.addPrepaidCard(buyer, "50.00");
        String orderId = order("30.00");
        pay(orderId);
        // Opens the prepaid card screen, ticks the card, then leaves through the title bar's back,
        // which returns to the payment sheet with the card applied.
        shown(PayingActivity.class, PayShortyFragment.class).getView().findViewById(R.id.llPrepay).performClick();
        PrepayCardFragment prepay = shown(PayingActivity.class, PrepayCardFragment.class);
        prepay.getView().findViewById(R.id.ll_prepay_choose).performClick();
        ViewGroup titleBar = prepay.getView().findViewById(R.id.ftb);
        titleBar.findViewById(com.netease.epay.sdk.base.R.id.iv_frag_back).performClick();

        PayShortyFragment payment = shown(PayingActivity.class, PayShortyFragment.class);
        // With the card covering all 30.00, the amount due is ¥0.00, and the method row is hidden
        // because nothing is left to charge.
        assertEquals("¥0.00", ((TextView) payment.getView().findViewById(R.id.tvPayAmount)).getText().toString());
        assertEquals(View.GONE, payment.getView().findViewById(R.id.llPayMethod).getVisibility());
        enterPassword(payment.getView(), PWD);
        assertTrue(payResult().isSucc);
        // The untouched 10.00 shows no part of the order came from the balance.
        assertEquals("10.00", EpayHandler.balance(buyer));
    }

    @Test
    public void accountWithoutPayMethodsOffersToSwitchAccount() throws Exception {
        // Keeps the first buyer's name so the end of the test can check that the buyer field was
        // reassigned.
        String other = buyer;
        EpayHandler.fund(other, "10.00");
        pay(order("5.00"));
        // the back key leaves the cashier as its close does: the pay ends as the buyer's own abort
        Dialog cashier = shown(PayingActivity.class, PayShortyFragment.class).getDialog();
        // The key event is dispatched to the cashier dialog itself, not to the activity.
        cashier.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The first pay must report its result, code -100, before the second pay starts.
        assertEquals("-100", payResult().code);
        // A fresh address built from nanoTime gives an account that this test never funds or gives
        // a card, so the second pay opens on the chooser.
        buyer = "empty" + System.nanoTime() + "@163.com";
        EpayHandler.setShortPwd(buyer, PWD);
        // Clearing screens keeps shown from returning activities left over from the first pay.
        screens.clear();
        pay(order("5.00"));

        PayChooserFragment chooser = shown(PayingActivity.class, PayChooserFragment.class);
        assertEquals("Account: " + buyer, ((TextView) chooser.getView().findViewById(R.id.tvDesc)).getText().toString());
        // Taking the count before the click makes the check independent of calls that earlier
        // tests left in the shared log.
        int permits = count("can_change_account.htm");
        chooser.getView().findViewById(R.id.tvDetail).performClick();
        shown(PayingActivity.class, PayShortyFragment.class);
        // The detail link must call can_change_account.htm exactly once more and bring the payment
        // sheet back.
        assertEquals(permits + 1, count("can_change_account.htm"));
        assertFalse(other.equals(buyer));
    }

    private static int count(String call) {
        // Scans an array copy of the call log, counting exact name matches; the result is 0 when
        // the call never happened.
        int n = 0;
        for (String c : EpayHandler.calls.toArray(new String[0])) {
            if (c.equals(call)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void onlineBankPaysOnTheBanksPageAndItsResultEndsThePay() throws Exception {
        EpayHandler.fund(buyer, "100.00");
        String orderId = order("45.00");
        pay(orderId);
        // No card is bound in this test, so the Industrial Bank row is the online-bank entry,
        // which opens H5OnLineBankPayActivity instead of returning to the sheet.
        choose("Industrial Bank");
        final H5OnLineBankPayActivity.OnlineBankWebFragment page = shown(H5OnLineBankPayActivity.class, H5OnLineBankPayActivity.OnlineBankWebFragment.class);
        WebView web = page.getView().findViewById(com.netease.epay.sdk.base.R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // bankId=0102 in the loaded URL ties the page to the chosen bank, the same code bindCard
        // uses for Industrial Bank in other tests.
        assertTrue(url, url.contains("bankId=0102"));

        // the bank confirms the payment on its page, which then reports the result to the SDK
        HttpURLConnection bank = (HttpURLConnection) new URL(url).openConnection();
        bank.setRequestMethod("POST");
        // A 200 to the POST is required before the page reports back.
        assertEquals(200, bank.getResponseCode());
        final AtomicReference<FinanceRep> answer = new AtomicReference<>();
        // Delivers cyberBankPayResult with isPaySuccess true as the page's script would; the
        // JsCallback captures the SDK's reply.
        Hybrid.handle(web, "cyberBankPayResult", new JSONObject().put("msg", new JSONObject().put("isPaySuccess", true)), new JsCallback() {
            @Override
            public void confirm(FinanceRep rep) {
                answer.set(rep);
            }
        });
        assertTrue(answer.get().isSuccess());
        // Both the reply and the pay result must succeed, showing that the page's message ends the
        // whole pay.
        assertTrue(payResult().isSucc);
        assertEquals("SUCCESS", EpayHandler.orderStatus(orderId));
    }

    @Test
    public void aSecondOnlineBankOpensItsOwnPage() throws Exception {
        EpayHandler.fund(buyer, "100.00");
        pay(order("45.00"));
        choose("Industrial Bank");
        shown(H5OnLineBankPayActivity.class, H5OnLineBankPayActivity.OnlineBankWebFragment.class);
        // the buyer goes back to the chooser and picks another bank
        screens.remove(H5OnLineBankPayActivity.class);
        pick("Merchants Bank");
        H5OnLineBankPayActivity.OnlineBankWebFragment page = shown(H5OnLineBankPayActivity.class, H5OnLineBankPayActivity.OnlineBankWebFragment.class);
        String url = shadowOf((WebView) page.getView().findViewById(com.netease.epay.sdk.base.R.id.webview)).getLastLoadedUrl();
        // bankId=0404 proves the new page belongs to the second bank, not the first.
        assertTrue(url, url.contains("bankId=0404"));
    }

    @Test
    public void riskyOrderAsksForTheShortPasswordWhereTheDeviceHasNoFingerprint() throws Exception {
        EpayHandler.fund(buyer, "1000.00");
        // An order of EpayHandler.RISK_AMOUNT is what makes a risk challenge follow the password.
        String orderId = order(EpayHandler.RISK_AMOUNT.toString());
        pay(orderId);
        enterPassword(shown(PayingActivity.class, PayShortyFragment.class).getView(), PWD);
        RiskShortPwdFragment challenge = shown(RiskActivity.class, RiskShortPwdFragment.class);
        // the challenge asked for a fingerprint first
        assertNotNull(challenge.getFragmentManager().findFragmentByTag("RiskFingerprintFragment"));
        // The order stays unpaid while the challenge is open, so the password alone did not pay
        // it.
        assertEquals("WAIT_PAY", EpayHandler.orderStatus(orderId));
        enterPassword(challenge.getView(), PWD);
        assertTrue(payResult().isSucc);
        assertEquals("SUCCESS", EpayHandler.orderStatus(orderId));
        // 1000.00 minus the order leaves 500.00, so RISK_AMOUNT must be 500.00 for this check to
        // hold.
        assertEquals("500.00", EpayHandler.balance(buyer));
    }

    @Test
    public void phoneCheckFallsBackWhenTheCarrierLoginFails() throws Exception {
        // Only a card is bound and nothing is funded, so the card pays this order.
        EpayHandler.bindCard(buyer, "0102", "Industrial Bank", "6222020000004321");
        String orderId = order("8.00");
        // The log size before the pay marks where this pay's calls start, so entries from earlier
        // tests are ignored.
        int before = EpayHandler.calls.size();
        pay(orderId);
        enterPassword(shown(PayingActivity.class, PayShortyFragment.class).getView(), PWD);
        assertTrue(payResult().isSucc);
        List<String> calls = EpayHandler.calls.subList(before, EpayHandler.calls.size());
        // pre_check_risk.data must appear while check_device_phone_no.data must not, showing the
        // pay went on without the phone-number check.
        assertTrue(calls.toString(), calls.contains("pre_check_risk.data"));
        assertFalse(calls.contains("check_device_phone_no.data"));
    }
}
