/*
 * Sets up and drives whole wallet flows under Robolectric. Before each test, openHost starts the
 * server, pins the process name, builds a host FragmentActivity and makes a buyer unique to the
 * test. A test starts a pay or a route and then waits through until or one of its wrappers
 * (screen, shown, result, payResult, toast, sentCode). Each wait round runs the main looper and
 * builds every activity the app has started, keeping it in screens and its controller in
 * controllers. The SDK's answers come back through callback into result and through the pay
 * callback into event, and the waits poll those two fields.
 */
package com.netease.epay.sdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.logs.pacman.util.ProcessNameReader;
import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.core.EpayCallBack;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.core.UserCredentials;
import com.netease.epay.sdk.pay.ui.PayShortyFragment;
import com.netease.epay.sdk.pay.ui.PayingActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import standin.EpayHandler;
import standin.StandInServer;

/**
 * What the wallet's flow tests share: a buyer's pay as the host app starts it, and the screens a
 * flow starts, run until what a test waits for shows.
 */
public abstract class WalletFlow {
    /**
     * Holds the latest activity that until built for each class. A later non-clear-top start of
     * the same class replaces it, so tests remove a key before waiting for a fresh instance of
     * that screen.
     */
    protected final Map<Class<?>, Activity> screens = new HashMap<>();
    /**
     * Keeps each built activity's controller so a clear-top intent can be handed to the same
     * instance through newIntent instead of building a second one.
     */
    private final Map<Class<?>, ActivityController<? extends Activity>> controllers = new HashMap<>();
    /**
     * Set by the EpayCallBack that pay registers. It stays null until the pay ends, which is what
     * payResult waits for.
     */
    protected final AtomicReference<EpayEvent> event = new AtomicReference<>();
    /**
     * Written by callback. until returns as soon as it is non-null, so a test that expects a
     * second result must set it back to null first.
     */
    protected final AtomicReference<ControllerResult> result = new AtomicReference<>();
    /**
     * Passed to ControllerRouter.route by the tests, so every routed job's result lands in result.
     */
    protected final ControllerCallback callback = new ControllerCallback() {
        @Override
        public void dealResult(ControllerResult r) {
            result.set(r);
        }
    };
    protected FragmentActivity host;
    protected String buyer;

    @Before
    public void openHost() throws Exception {
        // The server has to be running before the SDK makes its first request from the host.
        StandInServer.start();
        // This must run before anything in the SDK reads the process name, because a queue that
        // has once checked it outside the main process never runs.
        asMainProcess();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // nanoTime keeps the buyer distinct in every test, so the funds, passwords, cards and SMS
        // codes the server keeps per buyer never carry over from another test.
        buyer = "buyer" + System.nanoTime() + "@163.com";
    }

    /**
     * The wallet's monitor queue runs only in the app's main process, and a queue that once checked
     * outside it never runs: the JVM's /proc cmdline is "java", so every wallet test names the process.
     */
    public static void asMainProcess() throws Exception {
        // The field is read and set by reflection. It is static, which is why set is given null as
        // the target.
        Field name = ProcessNameReader.class.getDeclaredField("cachedProcessName");
        name.setAccessible(true);
        // The package name is the name of the app's main process, so the check then passes.
        name.set(null, RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Pays the order from the host as the app does, the buyer signed in; the pay's end comes to event. */
    public static void pay(FragmentActivity host, String buyer, String orderId, final AtomicReference<EpayEvent> event) {
        // The user has to be set before the helper pays. The buyer's name is passed as both
        // identifiers.
        EpayHelper.initUser(UserCredentials.initWithToken("tok", buyer, buyer));
        EpayHelper.initPlatform("sign", "1001", "");
        EpayHelper.initSession("", "1700000000");
        // The callback only records the event. Tests read it through payResult or the event field.
        new EpayHelper(new EpayCallBack() {
            @Override
            public void result(EpayEvent e) {
                event.set(e);
            }
        }).pay(host, orderId);
    }

    /** The next screen the host starts, once it is started. */
    public static Intent started(Activity host) throws InterruptedException {
        Intent next = null;
        // Polls at most 3000 times, sleeping 10 ms each time, which is about 30 seconds. On
        // timeout it returns null without asserting, so the caller has to check the result.
        for (int i = 0; i < 3000 && next == null; i++) {
            Thread.sleep(10);
            // Running the posted main-thread work is what lets a pending startActivity actually
            // happen before the shadow is asked for it.
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(host).getNextStartedActivity();
        }
        return next;
    }

    protected String order(String amount) {
        // The nanoTime suffix keeps order ids unique. openOrder registers the id and amount on the
        // server so the pay can find the order.
        String orderId = "W" + System.nanoTime();
        EpayHandler.openOrder(orderId, amount);
        return orderId;
    }

    protected void pay(String orderId) {
        pay(host, buyer, orderId, event);
    }

    /** Opens the cashier of an order, as the app's pay does: the device registers and a session opens. */
    protected FragmentActivity openCashier() throws Exception {
        pay(order("10.00"));
        // The 10.00 order is paid by a buyer the tests fund with 100.00. The wait ends only once
        // PayShortyFragment has a view inside PayingActivity.
        return shown(PayingActivity.class, PayShortyFragment.class).requireActivity();
    }

    /** Runs the screens the flow starts until the condition holds; a clear-top start reaches the screen already open. */
    protected <T> T until(Callable<T> found) throws Exception {
        T value = null;
        // found is checked before each round, so a value that is already there returns without
        // idling. The loop gives up after 3000 rounds.
        for (int i = 0; i < 3000 && (value = found.call()) == null; i++) {
            ShadowLooper.idleMainLooper();
            // Only one started intent is taken per round, so a burst of starts is built over
            // several rounds.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<Activity> cls = (Class<Activity>) Class.forName(next.getComponent().getClassName());
                // A clear-top start to an already-built class is delivered as a new intent to that
                // instance. A clear-top start to a class not yet built falls through and builds it
                // fresh.
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && screens.containsKey(cls)) {
                    controllers.get(cls).newIntent(next);
                } else {
                    // setup takes the activity through creation to resumed and visible, so its
                    // views and fragments exist when a later poll looks for them.
                    ActivityController<Activity> open = Robolectric.buildActivity(cls, next).setup();
                    controllers.put(cls, open);
                    screens.put(cls, open.get());
                }
            } else {
                // The thread sleeps only when nothing was started, giving the network and
                // background threads time to answer.
                Thread.sleep(10);
            }
        }
        // A poll that never finds its value fails the test here with this message rather than
        // returning null.
        assertNotNull("timed out", value);
        return value;
    }

    @SuppressWarnings("unchecked")
    protected <A extends Activity> A screen(final Class<A> screen) throws Exception {
        return until(new Callable<A>() {
            @Override
            public A call() {
                return (A) screens.get(screen);
            }
        });
    }

    /**
     * Waits until an activity of class screen is kept and its support fragment manager holds an
     * added instance of fragment with a view. The cast means screen must be a FragmentActivity.
     */
    protected <F extends Fragment> F shown(final Class<?> screen, final Class<F> fragment) throws Exception {
        return until(new Callable<F>() {
            @Override
            public F call() {
                Activity activity = screens.get(screen);
                if (activity == null) {
                    return null;
                }
                // Returns the first matching fragment in the manager's order. A fragment that is
                // added but has no view yet is skipped until a later round.
                for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                    if (fragment.isInstance(f) && f.isAdded() && f.getView() != null) {
                        return fragment.cast(f);
                    }
                }
                return null;
            }
        });
    }

    protected ControllerResult result() throws Exception {
        // Returns the first controller result after the last reset. The same result comes back
        // again until the test clears the field.
        return until(new Callable<ControllerResult>() {
            @Override
            public ControllerResult call() {
                return result.get();
            }
        });
    }

    protected EpayEvent payResult() throws Exception {
        // Waits for the pay's end, which the pay callback sets.
        return until(new Callable<EpayEvent>() {
            @Override
            public EpayEvent call() {
                return event.get();
            }
        });
    }

    protected void toast(final String text) throws Exception {
        // Only the latest toast is compared, so a matching toast that another one has already
        // replaced is missed and the wait times out.
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Returns null on a mismatch because until treats only null as not found yet.
                // false would end the wait.
                return text.equals(ShadowToast.getTextOfLatestToast()) ? true : null;
            }
        });
    }

    /** The SMS code last sent to the buyer, once one other than the code given is sent. */
    protected String sentCode(final String other) throws Exception {
        // With null it returns any code the buyer has been sent. With the previous code it waits
        // for a different one, so a resend that repeats the same code would time out.
        return until(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String code = EpayHandler.smsCode(buyer);
                return code != null && !code.equals(other) ? code : null;
            }
        });
    }

    protected static void enterPassword(View root, String pwd) {
        // The password grid is found by id under root, and its first child is the EditText that
        // takes the whole password. The root passed in has to contain the grid.
        ViewGroup grid = root.findViewById(R.id.et_payshorty_pwd);
        ((EditText) grid.getChildAt(0)).setText(pwd);
    }
}
