/*
 * Exercises Alerter.showMessageDialog with a single positive button. A non-empty message shows a
 * dialog, and the test checks its text, its button label and its hidden negative button. Clicking
 * the button passes the dialog and BUTTON_POSITIVE to the listener and dismisses the dialog. An
 * empty message returns null but still calls the listener.
 */
package com.netease.mpay.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.netease.mpay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AlerterTest {

    /**
     * Records the last click, with the dialog given to the listener at index 0 and the button code
     * at index 1. Index 0 stays null when no dialog was made.
     */
    private final Object[] answer = new Object[2];

    private final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            answer[0] = dialog;
            answer[1] = which;
        }
    };

    @Test
    public void messageDialogShowsAndAnswersItsButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // No negative label or listener is given, so the negative button's view is expected to be
        // GONE.
        Dialog dialog = new Alerter(activity).showMessageDialog("Session expired", "Retry", listener,
                null, null, true);

        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        assertEquals("Session expired", ((TextView) dialog.findViewById(R.id.netease_mpay__alert_message)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.netease_mpay__alert_negative).getVisibility());
        TextView positive = (TextView) dialog.findViewById(R.id.netease_mpay__alert_positive);
        assertEquals("Retry", positive.getText().toString());

        positive.performClick();
        // Idling the main looper runs whatever the click posted, such as the dismiss, before the
        // asserts.
        ShadowLooper.idleMainLooper();

        assertSame(dialog, answer[0]);
        assertEquals(DialogInterface.BUTTON_POSITIVE, answer[1]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emptyMessageAnswersWithoutADialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Nothing to show: the caller's flow still goes on through the one listener it gave.
        assertNull(new Alerter(activity).showMessageDialog("", "OK", listener, null, null, true));

        // The listener was called with a null dialog, so answer[0] stays null while answer[1]
        // holds the positive code.
        assertNull(answer[0]);
        assertEquals(DialogInterface.BUTTON_POSITIVE, answer[1]);
    }
}
