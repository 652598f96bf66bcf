/*
 * Runs the wallet's card routes as ControllerRouter sends them, from a cashier opened over a
 * funded order. Each test first sets the buyer's state on the server through EpayHandler
 * (password, real name, bound cards), then opens the cashier and routes "card" with a JSON type.
 * The helpers enterCardNumber, sign and enterSmsCode each wait for their own page, so they must be
 * called in that order. Outcomes are checked against the callback's result, the cards the cashier
 * lists when it opens again, and the list of server calls that EpayHandler records.
 */
package com.netease.epay.sdk.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.epay.sdk.WalletFlow;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.ui.ChooseCardBankFragment;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.view.OneClickAddCardLayout;
import com.netease.epay.sdk.base.view.bankinput.InputItemLayout;
import com.netease.epay.sdk.base.view.bankinput.InputLayout;
import com.netease.epay.sdk.card.ui.AddCardActivity;
import com.netease.epay.sdk.card.ui.AddCardNumFragment;
import com.netease.epay.sdk.card.ui.AddCardSecondFragment;
import com.netease.epay.sdk.card.ui.CardBankDetailFragment2;
import com.netease.epay.sdk.card.ui.ValidateCardActivity;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.ui.PayChooserFragment;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.pay.ui.card.AddCardPage;
import com.netease.epay.sdk.pay.ui.card.CardPayActivity;
import com.netease.epay.sdk.psw.setpwd.SetPwdActivity;
import com.netease.epay.sdk.sms.SmsVerifyFullPageFragment;
import com.netease.epay.sdk.sms.VerifySmsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.EpayHandler;

/**
 * Wallet card jobs (add a card, pay with a new card, verify a bound card, upgrade the real name with
 * a card), routed the way the SDK routes them, against the stand-in wallet server.
 */
@RunWith(RobolectricTestRunner.class)
public class CardTest extends WalletFlow {
    /**
     * Tests set this as the buyer's short password on the server before opening the cashier.
     */
    private static final String PWD = "246810";
    /**
     * The server answers this number with the bank name and title the tests assert. Its last four
     * digits, 6783, show up in the card's title.
     */
    private static final String MERCHANTS_DEBIT = "6225880123456783";
    private static final String INDUSTRIAL_CREDIT = "4380881122334456";
    private static final String ID_NUMBER = "11010519900307123X";

    /** Opens the cashier of an order, the screen the card routes start from. */
    private Activity cashier() throws Exception {
        // 100.00 covers the 10.00 order that openCashier pays.
        EpayHandler.fund(buyer, "100.00");
        return openCashier();
    }

    /**
     * Sets the text through the InputItemLayout's setContent rather than through the inner
     * EditText.
     */
    private static void input(View root, int id, String text) {
        ((InputItemLayout) root.findViewById(id)).setContent(text);
    }

    private void enterCardNumber(String cardNo) throws Exception {
        // Waits for the number page of the AddCardActivity currently kept, then submits the number
        // with the page's next button.
        AddCardNumFragment page = shown(AddCardActivity.class, AddCardNumFragment.class);
        input(page.getView(), R.id.input_card, cardNo);
        page.getView().findViewById(R.id.btn_addcardnum_next_c).performClick();
    }

    /** Fills the signing page once the bank's form is there (name and ID, then a credit card's code and date) and submits it. */
    private void sign(final boolean credit) throws Exception {
        final AddCardSecondFragment page = shown(AddCardActivity.class, AddCardSecondFragment.class);
        // The bank's form fields arrive from the server after the page shows. The poll waits for
        // item 4, and for a credit card also item 6, before filling anything.
        final InputLayout form = until(new Callable<InputLayout>() {
            @Override
            public InputLayout call() {
                InputLayout form = page.getInputLayout();
                return form.getItem(4) != null && (!credit || form.getItem(6) != null) ? form : null;
            }
        });
        // In this form, item 4 takes the name and item 2 the ID number. For a credit card, item 5
        // takes the code and item 6 the date.
        form.getItem(4).setContent("李雷");
        form.getItem(2).setContent(ID_NUMBER);
        if (credit) {
            form.getItem(5).setContent("123");
            // Clicking the date field opens a picker dialog. Its positive button accepts the date
            // it shows, and the idle lets the field update before the check.
            form.getItem(6).getEditText().performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // The chosen date must read as two digits, a slash and two digits.
            assertTrue(form.getItem(6).getContent().matches("\\d\\d/\\d\\d"));
        }
        // The phone number and the agreement box are filled as well before next submits the page.
        page.phoneInputItem.setContent("13800138000");
        ((CheckBox) page.getView().findViewById(R.id.cb_addcard_agree_pact)).setChecked(true);
        page.getView().findViewById(R.id.btn_next).performClick();
    }

    private void enterSmsCode(Class<?> screen) throws Exception {
        // The SMS page is an AddCardPage inside AddCardActivity when adding a card, and inside
        // CardPayActivity when paying with a new card.
        AddCardPage page = shown(screen, AddCardPage.class);
        ((EditText) page.getView().findViewById(R.id.et_input_sms)).setText(sentCode(null));
        // sentCode(null) above takes whatever code the buyer was sent last for this signing.
        page.getView().findViewById(R.id.btn_done).performClick();
    }

    /** The cards the cashier lists once it is opened again. */
    private Card listedCard(Activity cashier, final String quickPayId) throws Exception {
        // Removing the old cashier makes the poll wait for the restarted one, so
        // BaseData.cardInfos is read only after the cashier has loaded again.
        screens.remove(PayingActivity.class);
        PayingActivity.restart(cashier);
        return until(new Callable<Card>() {
            @Override
            public Card call() {
                // The loop reads nothing until the restarted cashier is kept and cardInfos is
                // loaded. It returns the card whose quick-pay id matches.
                for (int i = 0; screens.get(PayingActivity.class) != null && BaseData.cardInfos != null && i < BaseData.cardInfos.size(); i++) {
                    if (quickPayId.equals(BaseData.cardInfos.get(i).getBankQuickPayId())) {
                        return BaseData.cardInfos.get(i);
                    }
                }
                return null;
            }
        });
    }

    @Test
    public void addCardChecksTheNumberSignsWithTheSmsCodeAndTheCardJoinsThePayMethods() throws Exception {
        EpayHandler.setShortPwd(buyer, PWD);
        Activity cashier = cashier();
        // Type 3 is the type with which this route opens AddCardActivity on its number page.
        ControllerRouter.route("card", cashier, ControllerJsonBuilder.getCardJson(false, 3, null), callback);

        // the supported banks open from the number page, and their back returns to it
        final TextView banks = shown(AddCardActivity.class, AddCardNumFragment.class).getView().findViewById(R.id.tv_support_bank_tip);
        // The supported-bank link is a ClickableSpan inside the tip text, which may be set after
        // the page shows. The poll waits for a span and then clicks the first one.
        until(new Callable<ClickableSpan>() {
            @Override
            public ClickableSpan call() {
                ClickableSpan[] link = new SpannableString(banks.getText()).getSpans(0, banks.length(), ClickableSpan.class);
                return link.length > 0 ? link[0] : null;
            }
        }).onClick(banks);
        // Back from the bank list must return to the number page, because enterCardNumber waits
        // for AddCardNumFragment again.
        shown(AddCardActivity.class, ChooseCardBankFragment.class).getView().findViewById(R.id.iv_frag_back).performClick();
        // Keeps the first 15 digits and ends the number with 4, so it differs from the card number
        // that passes. The page must reject it with the toast below.
        enterCardNumber(MERCHANTS_DEBIT.substring(0, 15) + "4");
        toast("银行卡号有误，请核对后重新输入");
        enterCardNumber(MERCHANTS_DEBIT);
        sign(false);
        enterSmsCode(AddCardActivity.class);

        // On success the result's obj is a JSONObject that carries the new card's quickPayId.
        ControllerResult added = result();
        assertTrue(added.isSuccess);
        Card card = listedCard(cashier, ((JSONObject) added.obj).optString("quickPayId"));
        // The title joins the bank, the card kind and the last four digits: 6783 for this number.
        assertEquals("Merchants Bank Debit card (6783)", card.getTitle());
    }

    @Test
    public void secondCardOfAnotherBankAsksForTheCreditCardsCodeAndDate() throws Exception {
        EpayHandler.setShortPwd(buyer, PWD);
        EpayHandler.setRealName(buyer, "李雷");
        // The buyer already has a real name and one bound Merchants Bank card, so this new card is
        // the second one and comes from another bank.
        EpayHandler.bindCard(buyer, "0404", "Merchants Bank", MERCHANTS_DEBIT);
        Activity cashier = cashier();
        ControllerRouter.route("card", cashier, ControllerJsonBuilder.getCardJson(false, 3, null), callback);

        enterCardNumber(INDUSTRIAL_CREDIT);
        // The credit flag makes sign wait for the code and date fields and fill them.
        sign(true);
        enterSmsCode(AddCardActivity.class);

        ControllerResult added = result();
        assertEquals("Industrial Bank", ((JSONObject) added.obj).optString("bankName"));
        listedCard(cashier, ((JSONObject) added.obj).optString("quickPayId"));
        // The cashier lists the card bound beforehand plus the new one, so two in all.
        assertEquals(2, BaseData.cardInfos.size());
    }

    @Test
    public void newCardFromThePayChooserPaysWithTheSmsCodeAndKeepsThePasswordSetOnTheWay() throws Exception {
        // No short password is set for this buyer, which is why the set-password screen appears on
        // the way.
        String orderId = order("30.00");
        pay(orderId);
        ListView methods = shown(PayingActivity.class, PayChooserFragment.class).getView().findViewById(R.id.lv_payments_list);
        // The new-card entry is the list's last row. Its view is built from the adapter so
        // performItemClick has a view to pass.
        int footer = methods.getAdapter().getCount() - 1;
        methods.performItemClick(methods.getAdapter().getView(footer, null, methods), footer, footer);

        // no password yet: it is set first, and kept until the card has paid
        View set = screen(SetPwdActivity.class).getWindow().getDecorView();
        // The same password is entered twice, once to set it and once to confirm it.
        for (int i = 0; i < 2; i++) {
            enterPassword(set, "135790");
        }
        enterCardNumber(MERCHANTS_DEBIT);
        sign(false);
        // In this flow the SMS page sits in CardPayActivity, not AddCardActivity.
        enterSmsCode(CardPayActivity.class);

        assertTrue(payResult().isSucc);
        assertEquals("SUCCESS", EpayHandler.orderStatus(orderId));
        // The last password-setting call comes after the last pay call, so the password is saved
        // only once the card has paid.
        assertTrue(EpayHandler.calls.lastIndexOf("set_short_pay_pwd.htm") > EpayHandler.calls.lastIndexOf("pay.htm"));
    }

    @Test
    public void verifyBoundCardChecksItsNumberAndTheCodeSentForIt() throws Exception {
        EpayHandler.setShortPwd(buyer, PWD);
        // bindCard returns the quick-pay id, which is compared with the routed result at the end.
        String quickPayId = EpayHandler.bindCard(buyer, "0404", "Merchants Bank", MERCHANTS_DEBIT);
        // Type 7 is the type with which this route opens ValidateCardActivity for the bound card.
        ControllerRouter.route("card", cashier(), ControllerJsonBuilder.getCardJson(false, 7, null), callback);

        Activity validate = screen(ValidateCardActivity.class);
        // A number from another bank is entered first. The screen must refuse it with the toast
        // before the matching number goes through.
        input(validate.getWindow().getDecorView(), R.id.input_card, INDUSTRIAL_CREDIT);
        validate.findViewById(R.id.btn_next).performClick();
        toast("卡号与所选的银行卡不符");
        input(validate.getWindow().getDecorView(), R.id.input_card, MERCHANTS_DEBIT);
        validate.findViewById(R.id.btn_next).performClick();

        SmsVerifyFullPageFragment sms = shown(VerifySmsActivity.class, SmsVerifyFullPageFragment.class);
        // The first code is kept so that, after the resend, sentCode waits for a code other than
        // it. Entering the new code proves the resent one is the code that counts.
        String first = sentCode(null);
        sms.getView().findViewById(R.id.btn_send_sms).performClick();
        ((EditText) sms.getView().findViewById(R.id.et_input_sms)).setText(sentCode(first));
        sms.getView().findViewById(R.id.btn_done).performClick();
        assertEquals(quickPayId, ((JSONObject) result().obj).optString("quickPayId"));
    }

    @Test
    public void upgradeAsksTheServerWhetherTheBankMayUpgradeBeforeSigningOrOpeningTheBanksForm() throws Exception {
        EpayHandler.setShortPwd(buyer, PWD);
        Activity cashier = cashier();
        // Type 4 is the type with which this route runs the real-name upgrade with a card.
        JSONObject upgrade = new JSONObject().put("type", 4);
        ControllerRouter.route("card", cashier, upgrade, callback);

        // a bank that may not upgrade says so, and signing goes on
        enterCardNumber(INDUSTRIAL_CREDIT);
        // For a bank that may not upgrade, a message page shows the bank's name. Done on it must
        // still lead to the signing page.
        OnlyMessageFragment warning = shown(AddCardActivity.class, OnlyMessageFragment.class);
        assertEquals("Industrial Bank的卡暂不能用于升级实名", ((TextView) warning.getView().findViewById(R.id.tv_msg)).getText().toString());
        warning.getView().findViewById(R.id.btn_done).performClick();
        shown(AddCardActivity.class, AddCardSecondFragment.class);

        // one-click: the bank's detail page checks the bank, then opens the bank's form
        screens.remove(AddCardActivity.class);
        ControllerRouter.route("card", cashier, upgrade, callback);
        final AddCardNumFragment number = shown(AddCardActivity.class, AddCardNumFragment.class);
        // The one-click layout is added as the root's last child once its banks load. Its second
        // child holds the bank tiles, and the first tile is the one clicked.
        View merchants = until(new Callable<View>() {
            @Override
            public View call() {
                ViewGroup root = number.getView().findViewById(R.id.ll_addcard_num_root);
                View oneClick = root.getChildAt(root.getChildCount() - 1);
                return oneClick instanceof OneClickAddCardLayout ? ((ViewGroup) ((ViewGroup) oneClick).getChildAt(1)).getChildAt(0) : null;
            }
        });
        merchants.performClick();
        CardBankDetailFragment2 detail = shown(AddCardActivity.class, CardBankDetailFragment2.class);
        ((CheckBox) detail.getView().findViewById(R.id.cb_addcard_agree_pact)).setChecked(true);
        // The size before the click marks where the calls this click causes begin.
        int checks = EpayHandler.calls.size();
        detail.getView().findViewById(R.id.btn_next).performClick();
        // WebViewActivity opening shows that the bank's form page was reached.
        screen(WebViewActivity.class);
        List<String> calls = new ArrayList<>(EpayHandler.calls.subList(checks, EpayHandler.calls.size()));
        // indexOf gives -1 for a missing call, so the check also fails when the form query comes
        // without the bank check before it.
        assertTrue(calls.toString(), calls.contains("judge_bank_allow_Upgrade.htm")
                && calls.indexOf("judge_bank_allow_Upgrade.htm") < calls.indexOf("query_bank_form.htm"));
    }
}
