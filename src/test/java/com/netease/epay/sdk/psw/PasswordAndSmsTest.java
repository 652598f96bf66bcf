/*
 * Exercises the wallet's password and SMS screens, either routed directly with
 * ControllerRouter.route from an open cashier or reached from a pay, and checks results, toasts
 * and EpayHandler's order state. Routed jobs report through callback into result, which the tests
 * read with result(); jobs started by a pay report through payResult. setUp funds the buyer with
 * 100.00, and each test registers the passwords, real name or cards it needs.
 */
package com.netease.epay.sdk.psw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.WalletFlow;
import com.netease.epay.sdk.base.ui.NoSmsFragment;
import com.netease.epay.sdk.base.view.bankinput.InputItemLayout;
import com.netease.epay.sdk.card.ui.ValidateCardActivity;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.ui.PayShortyFragment;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.psw.find.ChooseVerifyFragment;
import com.netease.epay.sdk.psw.find.ForgetPwdActivity;
import com.netease.epay.sdk.psw.setpwd.SetPwdActivity;
import com.netease.epay.sdk.psw.verifypwd.LongPwdVerifyFragment;
import com.netease.epay.sdk.psw.verifypwd.ShortPwdVerifyFragment;
import com.netease.epay.sdk.psw.verifypwd.VerifyPwdActivity;
import com.netease.epay.sdk.sms.SmsVerifyFullPageFragment;
import com.netease.epay.sdk.sms.VerifySmsActivity;
import com.netease.epay.sdk.sms.VerifySmsFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.EpayHandler;

/**
 * Wallet password and SMS jobs (verify, set, reset the pay password; SMS verify), routed the way
 * the pay flow routes them, against the stand-in wallet server.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordAndSmsTest extends WalletFlow {
    /**
     * Six-digit short password for the tests that register one; any other six digits fail.
     */
    private static final String PWD = "246810";

    @Before
    public void setUp() throws Exception {
        EpayHandler.fund(buyer, "100.00");
    }

    /**
     * Types the code into the SMS field and taps done; the fragment must already have its view.
     */
    private static void enterCode(Fragment sms, String code) {
        ((EditText) sms.getView().findViewById(R.id.et_input_sms)).setText(code);
        sms.getView().findViewById(R.id.btn_done).performClick();
    }

    @Test
    public void verifyPasswordChecksTheShortAndTheLongPasswordOnTheServer() throws Exception {
        EpayHandler.setShortPwd(buyer, PWD);
        EpayHandler.setLoginPwd(buyer, "login-pass-7");
        Activity cashier = openCashier();

        // type 1 with validateType 2 opens the short-password check, while type 2 with
        // validateType 3 below opens the long one.
        ControllerRouter.route("verifyPwd", cashier, new JSONObject().put("type", 1).put("validateType", 2), callback);
        ShortPwdVerifyFragment shortPwd = shown(VerifyPwdActivity.class, ShortPwdVerifyFragment.class);
        enterPassword(shortPwd.getView(), "135790");
        toast("支付密码错误，还可以输入2次");
        enterPassword(shortPwd.getView(), PWD);
        assertTrue(result().isSuccess);

        // Clearing result makes the next result() wait for the second job instead of returning the
        // first job's answer.
        result.set(null);
        ControllerRouter.route("verifyPwd", cashier, new JSONObject().put("type", 2).put("validateType", 3), callback);
        LongPwdVerifyFragment longPwd = shown(VerifyPwdActivity.class, LongPwdVerifyFragment.class);
        EditText input = longPwd.getView().findViewById(R.id.et_paypwd_input_pwd);
        // Differs from the login password registered above by one character, so the server rejects
        // it.
        input.setText("login-pass-8");
        longPwd.getView().findViewById(R.id.btn_done).performClick();
        toast("密码错误，还可以输入2次");
        // The field must be emptied after a rejection so the next try starts clean.
        assertEquals("", input.getText().toString());
        input.setText("login-pass-7");
        longPwd.getView().findViewById(R.id.btn_done).performClick();
        assertTrue(result().isSuccess);
    }

    @Test
    public void payWithoutPasswordSetsOneFirstAndPaysWithIt() throws Exception {
        // No short password is registered in this test, so the pay opens SetPwdActivity before the
        // payment sheet.
        String orderId = order("15.00");
        pay(orderId);
        // Both entries, first and repeat, go through the same decor view.
        View set = screen(SetPwdActivity.class).getWindow().getDecorView();
        enterPassword(set, "112233");
        // A repeat that differs from the first entry is refused with a toast, and the screen asks
        // for the pair again.
        enterPassword(set, "445566");
        toast("The two passwords differ, set it again");
        enterPassword(set, "112233");
        enterPassword(set, "112233");

        // The sheet then accepts the new password; 100.00 minus 15.00 leaves 85.00.
        enterPassword(shown(PayingActivity.class, PayShortyFragment.class).getView(), "112233");
        assertTrue(payResult().isSucc);
        assertEquals("SUCCESS", EpayHandler.orderStatus(orderId));
        assertEquals("85.00", EpayHandler.balance(buyer));
    }

    @Test
    public void forgotPasswordVerifiesBySmsAndSetsANewOneThePayThenTakes() throws Exception {
        EpayHandler.setShortPwd(buyer, PWD);
        // The real name and bound card give the reset its later checks; the card number is typed
        // again on ValidateCardActivity.
        EpayHandler.setRealName(buyer, "Li Lei");
        EpayHandler.bindCard(buyer, "0404", "Merchants Bank", "6225880123456783");
        String orderId = order("20.00");
        pay(orderId);
        shown(PayingActivity.class, PayShortyFragment.class).getView().findViewById(R.id.tvForgetPwd).performClick();

        // the account offers SMS and face: the chooser lists SMS first
        ChooseVerifyFragment chooser = shown(ForgetPwdActivity.class, ChooseVerifyFragment.class);
        chooser.getView().findViewById(R.id.rlFirst).performClick();
        SmsVerifyFullPageFragment sms = shown(VerifySmsActivity.class, SmsVerifyFullPageFragment.class);
        sms.getView().findViewById(R.id.btn_send_sms).performClick();
        // sentCode supplies the code sent after the send tap.
        enterCode(sms, sentCode(null));

        // after the SMS code the bound card is checked by its number, then the new password is set
        Activity validate = screen(ValidateCardActivity.class);
        ((InputItemLayout) validate.findViewById(R.id.input_card)).setContent("6225880123456783");
        validate.findViewById(R.id.btn_next).performClick();
        View set = screen(SetPwdActivity.class).getWindow().getDecorView();
        enterPassword(set, "975310");
        enterPassword(set, "975310");

        // Removing the old PayingActivity makes shown wait for the sheet that opens after the
        // reset.
        screens.remove(PayingActivity.class);
        enterPassword(shown(PayingActivity.class, PayShortyFragment.class).getView(), "975310");
        assertTrue(payResult().isSucc);
        assertEquals("SUCCESS", EpayHandler.orderStatus(orderId));
    }

    @Test
    public void smsVerifySendsACodeRejectsAWrongOneAndOffersHelp() throws Exception {
        EpayHandler.setShortPwd(buyer, PWD);
        Activity cashier = openCashier();
        // Routes the SMS job with the JSON that getSMSJson builds from null, null and false.
        ControllerRouter.route("verifySms", cashier, ControllerJsonBuilder.getSMSJson(null, null, false), callback);

        // the code goes out as the page opens
        VerifySmsFragment sms = shown(VerifySmsActivity.class, VerifySmsFragment.class);
        // the dialog's title bar shows its close only: a back with nothing bound is not shown
        assertEquals(View.INVISIBLE, sms.getView().findViewById(R.id.iv_frag_back).getVisibility());
        // The code is read before the help page opens, and the same code is still accepted
        // afterwards.
        String code = sentCode(null);
        sms.getView().findViewById(R.id.tv_receiving_sms_error).performClick();
        shown(VerifySmsActivity.class, NoSmsFragment.class);

        // The wrong code is whichever differs from the real one: 111111 if the code happens to be
        // 000000, otherwise 000000.
        enterCode(sms, code.equals("000000") ? "111111" : "000000");
        toast("验证码错误，请重新输入");
        // A wrong code must not end the job, so no result exists yet.
        assertNull(result.get());
        enterCode(sms, code);
        assertTrue(result().isSuccess);
    }
}
