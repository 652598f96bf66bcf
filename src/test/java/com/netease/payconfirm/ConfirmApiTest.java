/*
 * Robolectric tests of ConfirmApi's payment-confirmation flows against events kept by
 * PayConfirmHandler. Host plays the game's ConfirmCallback: it records the dialog text, button
 * labels, listener and toasts it is given, so a test can press confirm through that listener. A
 * test adds an event, calls startGame to initialise ConfirmApi with game g100 and device dev-1,
 * and can bring the activity to the foreground. It then uses await to poll until the server's
 * outcome or the dialog state changes. setUp zeroes the activity observer, which exists once per
 * process, and tearDown takes the activity back down, so foreground tracking starts from nothing
 * in each test.
 */
package com.netease.payconfirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.payconfirm.widget.net.NameValuePair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.PayConfirmHandler;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ConfirmApiTest {
    private Application app;
    private ActivityController<Activity> controller;
    /**
     * Set only by toForeground, so tearDown pauses and stops only an activity that was started.
     * controller stays null in tests that never call startGame.
     */
    private boolean resumed;
    private final Host host = new Host();

    /** What a game hands the SDK: its top activity, a confirm dialog, toasts. */
    static final class Host implements ConfirmCallback {
        /**
         * Returned by getTopActivity and set by startGame to the created activity.
         */
        Activity top;
        String shownMsg, okText, cancelText;
        DialogStatusChangedListener listener;
        Dialog dialog;
        final List<String> toasts = new ArrayList<>();

        public List<NameValuePair> getCommonParams() {
            return null;
        }

        public Activity getTopActivity() {
            return top;
        }

        public void notifyGameEventReached() {
        }

        /**
         * Each call replaces dialog, so the fields always refer to the latest dialog. show only
         * records its arguments and displays the dialog, so a test presses a button by calling the
         * recorded listener.
         */
        public ConfirmDialogInterface obtainConfirmDialog(final Activity activity) {
            dialog = new Dialog(activity);
            return new ConfirmDialogInterface() {
                public void dismiss() {
                    dialog.dismiss();
                }

                public Dialog getDialog() {
                    return dialog;
                }

                public boolean isShowing() {
                    return dialog.isShowing();
                }

                public void show(String msg, String ok, String cancel, DialogStatusChangedListener l) {
                    shownMsg = msg;
                    okText = ok;
                    cancelText = cancel;
                    listener = l;
                    dialog.show();
                }
            };
        }

        public void showToast(Activity activity, String message) {
            toasts.add(message);
        }
    }

    @Before
    public void setUp() {
        StandInServer.start();
        // the app's start (App.onCreate) registered the activity observer; it is one per process,
        // and the tests before this one left their activities in its count: start it as a new process
        app = RuntimeEnvironment.getApplication();
        // Zeroing resumedCount, createdCount and inForeground makes the next resume look like the
        // process's first move to the foreground. The stored counts would otherwise keep the
        // activities of earlier tests.
        Object observer = ReflectionHelpers.getStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.netease.payconfirm.app.ActivityObserver$InstanceHolder"), "instance");
        ReflectionHelpers.setField(observer, "resumedCount", 0);
        ReflectionHelpers.setField(observer, "createdCount", 0);
        ReflectionHelpers.setField(observer, "inForeground", false);
    }

    @After
    public void tearDown() {
        // Pause and stop only after a resume, and destroy whenever an activity was created. The
        // one-second idle runs delayed main-looper tasks before the next test begins.
        if (resumed) {
            controller.pause().stop();
        }
        if (controller != null) {
            controller.destroy();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void startGame(String... accounts) {
        // Only create is called, so the activity stays in the background until toForeground starts
        // and resumes it.
        controller = Robolectric.buildActivity(Activity.class).create();
        host.top = controller.get();
        // init runs before updateAccountList, and the account list is copied into a new mutable
        // ArrayList.
        ConfirmApi.getInstance().init(controller.get(), "g100", "dev-1", "a3.24.1", host);
        ConfirmApi.getInstance().updateAccountList(new ArrayList<>(Arrays.asList(accounts)));
    }

    private void toForeground() {
        controller.start().resume();
        resumed = true;
    }

    /**
     * Polls for up to 30 seconds of real time and idles the main looper each round, so that
     * callbacks from background requests get to run. The test fails with "timed out" if the
     * condition never holds.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Sends the local broadcast that a push message arrives as: type "content" with the JSON
     * payload in customContent.
     */
    private void push(String customContent) {
        Intent intent = new Intent("com.netease.push.action.mpay.MESSAGE").putExtra("type", "content")
                .putExtra("customContent", customContent);
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
    }

    @Test
    public void appStartRegistersPushReceiverThatUploadsToken() {
        startGame("ann");
        Intent intent = new Intent("com.netease.push.action.mpay.MESSAGE").putExtra("type", "token")
                .putExtra("token", "tok-" + System.nanoTime());
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        // Passes once the server has stored this exact token for device dev-1.
        await(() -> intent.getStringExtra("token").equals(PayConfirmHandler.token("dev-1")));
    }

    @Test
    public void foregroundPullShowsConfirmDialogAndConfirms() {
        // The event is added before startGame, so the pull that follows the move to the foreground
        // finds it.
        String eventId = PayConfirmHandler.addEvent("alice", "g100", "o-1", "Pay 6.00 for 60 gems");
        startGame("alice");
        toForeground();
        await(() -> host.shownMsg != null);
        assertEquals("Pay 6.00 for 60 gems", host.shownMsg);
        // The OK label comes from a string resource, while the cancel label is checked as the
        // literal "Cancel".
        assertEquals(app.getString(R.string.netease_push_manage__ok), host.okText);
        assertEquals("Cancel", host.cancelText);
        assertTrue(host.dialog.isShowing());

        // Confirms through the listener given to show, as a tap would. The server then records the
        // event as confirmed and the dialog closes.
        host.listener.onConfirm(host.dialog);
        await(() -> !host.dialog.isShowing());
        assertEquals("confirmed", PayConfirmHandler.outcome(eventId));
    }

    @Test
    public void qrCodePayIsReadThenConfirmedOrCancelled() {
        String paid = PayConfirmHandler.addEvent("carol", "g100", "o-2", "Pay 1.00");
        String dropped = PayConfirmHandler.addEvent("carol", "g100", "o-3", "Pay 2.00");
        final PayQrCodeInfo[] info = new PayQrCodeInfo[1];
        final String[] failure = new String[1];
        // Single-element arrays let the anonymous callback hand its result or failure message back
        // to the test thread.
        ConfirmApiCallback callback = new ConfirmApiCallback() {
            public void onFailed(int code, String message) {
                failure[0] = message;
            }

            public void onSuccess(PayQrCodeInfo result) {
                info[0] = result;
            }
        };
        ConfirmApi.getInstance().getQrCodeInfo(paid, callback);
        await(() -> info[0] != null);
        assertEquals("o-2", info[0].mOrderId);
        assertEquals("g100", info[0].mGameId);
        assertEquals("carol", info[0].mUserId);

        ConfirmApi.getInstance().confirmQrCodePay(paid, info[0].mOrderId);
        ConfirmApi.getInstance().cancelQrCodePay(dropped, "o-3");
        // Both calls are sent without waiting in between, then one wait checks both outcomes.
        await(() -> "confirmed".equals(PayConfirmHandler.outcome(paid))
                && "cancelled".equals(PayConfirmHandler.outcome(dropped)));

        // a handled code can't be paid again
        ConfirmApi.getInstance().getQrCodeInfo(paid, callback);
        // Asking about an event that is already confirmed ends in onFailed. The test only requires
        // that some message arrives.
        await(() -> failure[0] != null);
    }

    @Test
    public void pushBroadcastQueuesEventAndClosesIt() {
        String eventId = PayConfirmHandler.addEvent("bob", "g100", "o-4", "Pay 3.00");
        // In this test, the only listed account has no event added, so the dialog shown afterwards
        // comes from the push.
        startGame("nobody");
        toForeground();
        // push_type 1 queues the event and shows its dialog. The push_type 2 message below closes
        // the dialog again.
        push("{\"action\":\"1\",\"event_id\":\"" + eventId + "\",\"push_type\":\"1\"}");
        await(() -> host.shownMsg != null);
        assertEquals("Pay 3.00", host.shownMsg);

        // the payment was settled elsewhere: push type 2 takes the dialog down
        push("{\"action\":\"1\",\"event_id\":\"" + eventId + "\",\"push_type\":\"2\"}");
        await(() -> !host.dialog.isShowing());
        // EventManager must also report that no dialog is showing, not only the dialog itself.
        assertFalse(EventManager.getInstance().isDialogShowing());
    }

    @Test
    public void confirmOfEventCancelledElsewhereToastsAndMovesOn() {
        String eventId = PayConfirmHandler.addEvent("dora", "g100", "o-5", "Pay 4.00");
        startGame("dora");
        toForeground();
        await(() -> host.shownMsg != null);
        // The event is cancelled on the server while its dialog is still open, so the confirm
        // below meets an event that is already cancelled.
        ConfirmApi.getInstance().cancelQrCodePay(eventId, "o-5");
        await(() -> "cancelled".equals(PayConfirmHandler.outcome(eventId)));

        host.listener.onConfirm(host.dialog);
        await(() -> !host.dialog.isShowing());
        // The toast list must hold exactly this one message.
        assertEquals(Collections.singletonList("this payment has already been cancelled"), host.toasts);
    }
}
