package com.netease.epay.sdk.psw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.ui.NoSmsFragment;
import com.netease.epay.sdk.base.view.bankinput.InputItemLayout;
import com.netease.epay.sdk.card.ui.ValidateCardActivity;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.core.EpayCallBack;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.core.UserCredentials;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import standin.EpayHandler;
import standin.StandInServer;

/**
 * Wallet password and SMS jobs (verify, set, reset the pay password; SMS verify), routed the way
 * the pay flow routes them, against the stand-in wallet server.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordAndSmsTest {
    private static final String PWD = "246810";

    private final Map<Class<?>, Activity> screens = new HashMap<>();
    private final AtomicReference<EpayEvent> event = new AtomicReference<>();
    private final AtomicReference<ControllerResult> result = new AtomicReference<>();
    private final ControllerCallback callback = new ControllerCallback() {
        @Override
        public void dealResult(ControllerResult r) {
            result.set(r);
        }
    };
    private FragmentActivity host;
    private String buyer;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        buyer = "buyer" + System.nanoTime() + "@163.com";
        EpayHandler.fund(buyer, "100.00");
    }

    private String pay(String amount) {
        String orderId = "P" + System.nanoTime();
        EpayHandler.openOrder(orderId, amount);
        EpayHelper.initUser(UserCredentials.initWithToken("tok", buyer, buyer));
        EpayHelper.initPlatform("sign", "1001", "");
        EpayHelper.initSession("", "1700000000");
        new EpayHelper(new EpayCallBack() {
            @Override
            public void result(EpayEvent e) {
                event.set(e);
            }
        }).pay(host, orderId);
        return orderId;
    }

    /** Runs the screens the flow starts until the condition holds. */
    private <T> T until(Callable<T> found) throws Exception {
        T value = null;
        for (int i = 0; i < 3000 && (value = found.call()) == null; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<Activity> cls = (Class<Activity>) Class.forName(next.getComponent().getClassName());
                screens.put(cls, Robolectric.buildActivity(cls, next).setup().get());
            } else {
                Thread.sleep(10);
            }
        }
        assertNotNull("timed out", value);
        return value;
    }

    private <F extends Fragment> F shown(final Class<?> screen, final Class<F> fragment) throws Exception {
        return until(new Callable<F>() {
            @Override
            public F call() {
                Activity activity = screens.get(screen);
                if (activity == null) {
                    return null;
                }
                for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                    if (fragment.isInstance(f) && f.isAdded() && f.getView() != null) {
                        return fragment.cast(f);
                    }
                }
                return null;
            }
        });
    }

    private Activity screen(final Class<?> screen) throws Exception {
        return until(new Callable<Activity>() {
            @Override
            public Activity call() {
                return screens.get(screen);
            }
        });
    }

    private ControllerResult result() throws Exception {
        return until(new Callable<ControllerResult>() {
            @Override
            public ControllerResult call() {
                return result.get();
            }
        });
    }

    private void toast(final String text) throws Exception {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast()) ? true : null;
            }
        });
    }

    private static void enterPassword(View root, String pwd) {
        ViewGroup grid = root.findViewById(R.id.et_payshorty_pwd);
        ((EditText) grid.getChildAt(0)).setText(pwd);
    }

    private static void enterCode(Fragment sms, String code) {
        ((EditText) sms.getView().findViewById(R.id.et_input_sms)).setText(code);
        sms.getView().findViewById(R.id.btn_done).performClick();
    }

    private String sentCode() throws Exception {
        return until(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return EpayHandler.smsCode(buyer);
            }
        });
    }

    @Test
    public void verifyPasswordChecksTheShortAndTheLongPasswordOnTheServer() throws Exception {
        EpayHandler.setShortPwd(buyer, PWD);
        EpayHandler.setLoginPwd(buyer, "login-pass-7");
        pay("10.00");
        Activity cashier = shown(PayingActivity.class, PayShortyFragment.class).getActivity();

        ControllerRouter.route("verifyPwd", cashier, new JSONObject().put("type", 1).put("validateType", 2), callback);
        ShortPwdVerifyFragment shortPwd = shown(VerifyPwdActivity.class, ShortPwdVerifyFragment.class);
        enterPassword(shortPwd.getView(), "135790");
        toast("支付密码错误，还可以输入2次");
        enterPassword(shortPwd.getView(), PWD);
        assertTrue(result().isSuccess);

        result.set(null);
        ControllerRouter.route("verifyPwd", cashier, new JSONObject().put("type", 2).put("validateType", 3), callback);
        LongPwdVerifyFragment longPwd = shown(VerifyPwdActivity.class, LongPwdVerifyFragment.class);
        EditText input = longPwd.getView().findViewById(R.id.et_paypwd_input_pwd);
        input.setText("login-pass-8");
        longPwd.getView().findViewById(R.id.btn_done).performClick();
        toast("密码错误，还可以输入2次");
        assertEquals("", input.getText().toString());
        input.setText("login-pass-7");
        longPwd.getView().findViewById(R.id.btn_done).performClick();
        assertTrue(result().isSuccess);
    }

    @Test
    public void payWithoutPasswordSetsOneFirstAndPaysWithIt() throws Exception {
        String orderId = pay("15.00");
        View set = screen(SetPwdActivity.class).getWindow().getDecorView();
        enterPassword(set, "112233");
        enterPassword(set, "445566");
        toast("The two passwords differ, set it again");
        enterPassword(set, "112233");
        enterPassword(set, "112233");

        enterPassword(shown(PayingActivity.class, PayShortyFragment.class).getView(), "112233");
        assertTrue(until(new Callable<EpayEvent>() {
            @Override
            public EpayEvent call() {
                return event.get();
            }
        }).isSucc);
        assertEquals("SUCCESS", EpayHandler.orderStatus(orderId));
        assertEquals("85.00", EpayHandler.balance(buyer));
    }

    @Test
    public void forgotPasswordVerifiesBySmsAndSetsANewOneThePayThenTakes() throws Exception {
        EpayHandler.setShortPwd(buyer, PWD);
        EpayHandler.setRealName(buyer, "Li Lei");
        EpayHandler.bindCard(buyer, "0404", "Merchants Bank", "6225880123456783");
        String orderId = pay("20.00");
        shown(PayingActivity.class, PayShortyFragment.class).getView().findViewById(R.id.tvForgetPwd).performClick();

        // the account offers SMS and face: the chooser lists SMS first
        ChooseVerifyFragment chooser = shown(ForgetPwdActivity.class, ChooseVerifyFragment.class);
        chooser.getView().findViewById(R.id.rlFirst).performClick();
        SmsVerifyFullPageFragment sms = shown(VerifySmsActivity.class, SmsVerifyFullPageFragment.class);
        sms.getView().findViewById(R.id.btn_send_sms).performClick();
        enterCode(sms, sentCode());

        // after the SMS code the bound card is checked by its number, then the new password is set
        Activity validate = screen(ValidateCardActivity.class);
        ((InputItemLayout) validate.findViewById(R.id.input_card)).setContent("6225880123456783");
        validate.findViewById(R.id.btn_next).performClick();
        View set = screen(SetPwdActivity.class).getWindow().getDecorView();
        enterPassword(set, "975310");
        enterPassword(set, "975310");

        screens.remove(PayingActivity.class);
        enterPassword(shown(PayingActivity.class, PayShortyFragment.class).getView(), "975310");
        assertTrue(until(new Callable<EpayEvent>() {
            @Override
            public EpayEvent call() {
                return event.get();
            }
        }).isSucc);
        assertEquals("SUCCESS", EpayHandler.orderStatus(orderId));
    }

    @Test
    public void smsVerifySendsACodeRejectsAWrongOneAndOffersHelp() throws Exception {
        EpayHandler.setShortPwd(buyer, PWD);
        pay("5.00");
        Activity cashier = shown(PayingActivity.class, PayShortyFragment.class).getActivity();
        ControllerRouter.route("verifySms", cashier, ControllerJsonBuilder.getSMSJson(null, null, false), callback);

        // the code goes out as the page opens
        VerifySmsFragment sms = shown(VerifySmsActivity.class, VerifySmsFragment.class);
        String code = sentCode();
        sms.getView().findViewById(R.id.tv_receiving_sms_error).performClick();
        shown(VerifySmsActivity.class, NoSmsFragment.class);

        enterCode(sms, code.equals("000000") ? "111111" : "000000");
        toast("验证码错误，请重新输入");
        assertNull(result.get());
        enterCode(sms, code);
        assertTrue(result().isSuccess);
    }
}
