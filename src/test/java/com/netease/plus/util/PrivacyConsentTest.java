/*
 * Runs ProtocolHelper.checkProtocol three times on one WebActivity's fragment manager against
 * protocol versions published in AppApiHandler. The listener's answers are recorded in order. The
 * dialog is found under its privacy-modal tag. Its text carries an <a> tag with url, color and
 * underline fields, which must show as plain text with a ClickableSpan. Once agreed, a check of
 * the same version answers agree with no dialog, and publishing version 2 asks again.
 */
package com.netease.plus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.netease.plus.App;
import com.netease.plus.AppRun;
import com.netease.plus.R;
import com.netease.plus.activity.WebActivity;
import com.netease.plus.view.PrivacyDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppApiHandler;

@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest extends AppRun {
    /**
     * Filled by onAgree and onReject in call order; indexes 0, 1 and 2 below belong to the three
     * checks.
     */
    private final List<String> answers = new ArrayList<>();
    private final PrivacyDialog.PrivacyListener listener = new PrivacyDialog.PrivacyListener() {
        @Override
        public void onAgree() {
            answers.add("agree");
        }

        @Override
        public void onReject() {
            answers.add("reject");
        }
    };

    /**
     * Awaits a fragment under the tag, then casts; one of another type would throw
     * ClassCastException.
     */
    private static PrivacyDialog awaitDialog(FragmentManager fm) throws InterruptedException {
        await(() -> fm.findFragmentByTag("privacy-modal") != null);
        return (PrivacyDialog) fm.findFragmentByTag("privacy-modal");
    }

    @Test
    public void consentIsAskedUntilAgreedAndAgainForANewerVersion() throws Exception {
        AppApiHandler.current().publishProtocol("1",
                "请阅读<a url=https://portal.example/privacy,color=#E54C42,underline=1>《隐私政策》</a>后同意");
        WebActivity host = Robolectric.buildActivity(WebActivity.class).setup().get();
        FragmentManager fm = host.getSupportFragmentManager();
        SharedPreferences prefs = App.getInstance().prefs;

        // first run: asked; the link in the text opens the page
        ProtocolHelper.checkProtocol(App.getInstance().api, prefs, fm, listener, false);
        PrivacyDialog dialog = awaitDialog(fm);
        TextView text = dialog.getView().findViewById(R.id.dialog_privacy_text);
        // The <a …> markup is dropped from the shown text and only the link's label stays.
        assertEquals("请阅读《隐私政策》后同意", text.getText().toString());
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // The link begins after the three characters 请阅读, so it starts at index 3.
        assertEquals(3, ((Spanned) text.getText()).getSpanStart(links[0]));
        links[0].onClick(text);
        // The click starts a page from the application, with the link's address in its url extra.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://portal.example/privacy", page.getStringExtra("url"));

        dialog.getView().findViewById(R.id.dialog_confirm_btn).performClick();
        // Idling the main looper lets the button's handling reach the listener before answers is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("agree"), answers);
        assertTrue(ProtocolHelper.isAgreeOldProtocol(prefs, true));

        // agreed: goes on without asking
        ProtocolHelper.checkProtocol(App.getInstance().api, prefs, fm, listener, true);
        // The second answer comes with no dialog, which the null lookup below confirms.
        await(() -> answers.size() == 2);
        assertEquals("agree", answers.get(1));
        assertNull(fm.findFragmentByTag("privacy-modal"));

        // a newer version asks again; rejecting ends without agreement
        AppApiHandler.current().publishProtocol("2", "第二版");
        // Version 2 is newer than the one agreed to, so the dialog returns; rejecting leaves
        // isAgreeOldProtocol false.
        ProtocolHelper.checkProtocol(App.getInstance().api, prefs, fm, listener, true);
        awaitDialog(fm).getView().findViewById(R.id.dialog_cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("reject", answers.get(2));
        assertFalse(ProtocolHelper.isAgreeOldProtocol(prefs, true));
    }
}
