package com.netease.plus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.netease.plus.AppRun;
import com.netease.plus.R;
import com.netease.plus.repository.FormViewModel;
import com.netease.plus.view.LoadingDialogFragment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.AppApiHandler;

@RunWith(RobolectricTestRunner.class)
public class SecurityActivityTest extends AppRun {
    private static final String URS_MOBILE = "13811112222";
    private static final String NEW_MOBILE = "13933334444";

    /** The shown text view with this text, or null. */
    private static TextView shown(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view labelled text in the step shown (the title bar may carry the same words). */
    private static void tap(Activity activity, String text) throws InterruptedException {
        View root = activity.findViewById(R.id.fragment);
        await(() -> shown(root, text) != null);
        shown(root, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) throws InterruptedException {
        await(() -> activity.findViewById(id) != null);
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String sentCode(String mobile, String before) throws InterruptedException {
        await(() -> AppApiHandler.current().smsCode(mobile) != null
                && !AppApiHandler.current().smsCode(mobile).equals(before));
        return AppApiHandler.current().smsCode(mobile);
    }

    @Test
    public void bindsTheAccountPhoneWithACodeChangesItToAnotherAndUnbinds() throws Exception {
        openSession("phone-user");
        AppApiHandler api = AppApiHandler.current();
        AppApiHandler.User user = api.user("phone-user");
        user.ursMobile = URS_MOBILE;

        // first binding: the account's own mobile, proved by an SMS code; a wrong code shows the server's message
        SecurityActivity security = open(SecurityActivity.class, new Intent(RuntimeEnvironment.getApplication(), SecurityActivity.class));
        tap(security, "绑定手机");
        tap(security, "Bind this");
        await(() -> shown(security.getWindow().getDecorView(), "请先验证当前手机：138****2222") != null);
        tap(security, "Sms");
        String code = sentCode(URS_MOBILE, null);
        await(() -> "验证码已发送，请查收！".equals(ShadowToast.getTextOfLatestToast()));
        type(security, R.id.code_input, code.equals("111111") ? "222222" : "111111");
        tap(security, "验证手机");
        await(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        type(security, R.id.code_input, code);
        tap(security, "验证手机");
        await(security::isFinishing);
        assertEquals(URS_MOBILE, user.safeMobile);
        assertEquals(1, shadowOf(security).getResultIntent().getIntExtra("SUCURITY", -1));

        // change: verify the bound phone, then bind a number that sent the upstream SMS
        SecurityActivity change = open(SecurityActivity.class, new Intent(RuntimeEnvironment.getApplication(), SecurityActivity.class));
        tap(change, "绑定其他手机");
        tap(change, "Sms");
        code = sentCode(URS_MOBILE, code);
        type(change, R.id.code_input, code);
        tap(change, "下一步");
        type(change, R.id.phone_input, NEW_MOBILE);
        api.smsReceived(NEW_MOBILE, AppApiHandler.UPSTREAM_NUMBER, "yz");
        tap(change, "Submit");
        await(change::isFinishing);
        assertEquals(NEW_MOBILE, user.safeMobile);

        // unbinding checks a code sent to the bound phone
        SecurityActivity unbind = open(SecurityActivity.class, new Intent(RuntimeEnvironment.getApplication(), SecurityActivity.class));
        tap(unbind, "Unbind");
        tap(unbind, "Sms");
        type(unbind, R.id.code_input, sentCode(NEW_MOBILE, null));
        tap(unbind, "验证并解除绑定手机");
        await(unbind::isFinishing);
        assertNull(user.safeMobile);
        assertEquals(0, shadowOf(unbind).getResultIntent().getIntExtra("SUCURITY", -1));
    }

    @Test
    public void loadingThatEndsWhileTheScreenIsInTheBackgroundGoesAwayWithoutACrash() throws Exception {
        openSession("loading-user");
        ActivityController<SecurityActivity> screen = Robolectric.buildActivity(SecurityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SecurityActivity.class)).setup();
        FragmentManager fm = screen.get().getSupportFragmentManager();
        // a step asks for the loading, which shows after 500 ms
        new ViewModelProvider(screen.get()).get(FormViewModel.class).postInput("show");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        LoadingDialogFragment loading = (LoadingDialogFragment) fm.findFragmentByTag("loading");
        assertTrue(loading.getDialog().isShowing());
        // the user leaves the app; the loading ends after its minimum of 500 ms (wall-clock time)
        screen.pause().stop().saveInstanceState(new Bundle());
        Thread.sleep(500);
        loading.dismissLoading();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fm.findFragmentByTag("loading"));
        screen.destroy();
    }

    @Test
    public void verificationChecksACodeSentToTheSafePhone() throws Exception {
        openSession("verify-user");
        AppApiHandler.current().user("verify-user").safeMobile = "13955556666";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationActivity.class)
                .putExtra("SAFE_PHONE", "139****6666");
        VerificationActivity activity = open(VerificationActivity.class, intent);
        await(() -> shown(activity.getWindow().getDecorView(), "139****6666") != null);
        activity.binding.getCodeButton.performClick();
        activity.binding.codeEditText.setText(sentCode("13955556666", null));
        activity.binding.verificationButton.performClick();
        await(activity::isFinishing);
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("SUCURITY", -1));
    }
}
