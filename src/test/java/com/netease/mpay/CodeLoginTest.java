package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.ActivityResult;
import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.CaptchaIntentParams;
import com.netease.mpay.intent.ResultLoginData;
import com.netease.mpay.server.response.UserStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.MpayHandler;

/** Logins by a code the stand-in sends: to a mobile number (captcha page), or to an e-mail account's bound phone. */
@RunWith(RobolectricTestRunner.class)
public class CodeLoginTest {

    @After
    public void tearDown() throws Exception {
        RequestCache.getInstance(null).clearInstance();
        WebPagesTest.resetClickThrottle();
    }

    private static MpayLoginActivity open(FragmentActivity game, ActivityLauncher.ActivityType type, AuthIntent request) {
        return Robolectric.buildActivity(MpayLoginActivity.class, ActivityLauncher.createIntent(game, type, request, null)).setup().get();
    }

    /** The text of the message window (Alerter's toast) shown last, or "". */
    static String shownMessage(android.app.Activity page) {
        String text = "";
        for (android.view.View view : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(page.getWindowManager())).getViews()) {
            android.widget.TextView message = view.findViewById(R.id.netease_mpay__widget_alert_window_text);
            if (message != null) {
                text = message.getText().toString();
            }
        }
        return text;
    }

    private static ResultLoginData loggedIn(MpayLoginActivity page) throws Exception {
        WebPagesTest.waitFor(page::isFinishing);
        assertEquals(1002, shadowOf(page).getResultCode());
        return (ResultLoginData) ActivityResult.create(1002, shadowOf(page).getResultIntent());
    }

    /** The captcha page asks for an SMS code as it opens; a wrong code shows the server's message, the sent one logs in. */
    @Test
    public void captchaCodeLogsTheMobileIn() throws Exception {
        FragmentActivity game = WebPagesTest.game();
        String mobile = "139" + (System.nanoTime() % 100000000L + 100000000L);
        String uid = MpayHandler.register("m" + mobile, "pw123456");
        MpayHandler.setMobile(uid, mobile);
        UserStatus status = new UserStatus();
        status.status = 1;
        MpayLoginActivity page = open(game, ActivityLauncher.ActivityType.CaptchaLoginActivity,
                new CaptchaIntentParams(new AuthIntent(WebPagesTest.args(null), null, null, false), mobile, status));
        WebPagesTest.waitFor(() -> MpayHandler.smsCode(mobile) != null);
        String code = MpayHandler.smsCode(mobile);
        assertNotNull(code);

        EditText input = page.findViewById(R.id.netease_mpay__mobile2_sms_login).findViewById(R.id.netease_mpay__input);
        input.setText("000000".equals(code) ? "111111" : "000000");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        WebPagesTest.waitFor(() -> "wrong verification code".equals(shownMessage(page)));
        assertEquals("wrong verification code", shownMessage(page));
        assertFalse(page.isFinishing());

        input.setText(code);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(uid, loggedIn(page).uid);
    }

    /** The account's bound phone gets the code (shown masked); a wrong code is refused with its message, the sent one logs in. */
    @Test
    public void ursAccountLogsInBySmsCode() throws Exception {
        FragmentActivity game = WebPagesTest.game();
        String name = "sms" + System.nanoTime() + "@163.com";
        String uid = MpayHandler.register(name, "pw123456");
        MpayHandler.setMobile(uid, "13712345678");
        MpayLoginActivity page = open(game, ActivityLauncher.ActivityType.UrsSmsLoginActivity,
                new AuthIntent(WebPagesTest.args(null), null, null, false));
        ((EditText) page.findViewById(R.id.netease_mpay__urs_email)).setText(name);
        page.findViewById(R.id.netease_mpay__login_get_sms).performClick();
        WebPagesTest.waitFor(() -> MpayHandler.smsCode("13712345678") != null);
        String code = MpayHandler.smsCode("13712345678");
        assertEquals(page.getString(R.string.netease_mpay__urs_login_sms_msg_has_sent, "137****5678"),
                ((android.widget.TextView) page.findViewById(R.id.netease_mpay__sms_msg)).getText().toString());

        EditText sms = page.findViewById(R.id.netease_mpay__login_sms);
        sms.setText("000000".equals(code) ? "111111" : "000000");
        WebPagesTest.resetClickThrottle();
        page.findViewById(R.id.netease_mpay__login).performClick();
        WebPagesTest.waitFor(() -> "wrong verification code".equals(shownMessage(page)));
        assertEquals("wrong verification code", shownMessage(page));

        sms.setText(code);
        WebPagesTest.resetClickThrottle();
        page.findViewById(R.id.netease_mpay__login).performClick();
        assertEquals(uid, loggedIn(page).uid);
    }
}
