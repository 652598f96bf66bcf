/*
 * Runs the game-facing UniSDK calls ntLogin, ntCheckOrder, ntOpenManager and ntLogout and follows
 * each into the SDK's screens. Those screens are built by hand with Robolectric and linked by
 * feeding results back with receiveResult. setUp gives every test a fresh SdkMgr bound to a new
 * activity, with game properties set and listeners that record each login code and each checked
 * order. A test either goes through the login screens or uses loggedIn to put a signed-in account
 * in place directly. Outcomes are checked through those listeners, the SDK's properties and
 * MpayHandler.
 */
package com.netease.mpay;

import static com.netease.mpay.LoginHubTest.click;
import static com.netease.mpay.LoginHubTest.findText;
import static com.netease.mpay.LoginHubTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.server.response.ChannelInfo;
import com.netease.ntunisdk.base.GamerInterface;
import com.netease.ntunisdk.base.OnLoginDoneListener;
import com.netease.ntunisdk.base.OnLogoutDoneListener;
import com.netease.ntunisdk.base.OnOrderCheckListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.utils.HTTPQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.MpayHandler;
import standin.StandInServer;

/**
 * The game's UniSDK channel (SdkMgr's "netease") logs in, pays and logs out through the login and
 * pay SDK, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class UniSdkChannelTest {
    private FragmentActivity game;
    private GamerInterface sdk;
    /**
     * Thread-safe lists, since the listeners may add to them while waitFor reads them.
     */
    private final List<Integer> logins = new CopyOnWriteArrayList<>();
    private final List<OrderInfo> orders = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        WebPagesTest.resetClickThrottle();
        ServerUrls.setServerUrl(StandInServer.start().url());
        // Drops requests queued by an earlier test so they are not sent during this one.
        HTTPQueue.clear();
        // SdkMgr keeps its instance in the static sInst; nulling it by reflection makes init below
        // create a new one for this test's activity instead of reusing the last test's.
        java.lang.reflect.Field inst = SdkMgr.class.getDeclaredField("sInst");
        inst.setAccessible(true);
        inst.set(null, null);
        game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SdkMgr.init(game);
        sdk = SdkMgr.getInst();
        // Game id g1 matches the game that the accounts and orders below are saved and opened for.
        sdk.setPropStr("JF_GAMEID", "g1");
        sdk.setPropStr("JF_CLIENT_KEY", "0123456789abcdef");
        sdk.setPropStr("UNISDK_JF_GAS3_URL", "https://gas3.example/gas3");
        sdk.setPropInt("UNISDK_JF_GAS3", 1);
        sdk.setLoginListener(new OnLoginDoneListener() {
            @Override public void loginDone(int code) { logins.add(code); }
        }, 1);
        sdk.setOrderListener(new OnOrderCheckListener() {
            @Override public void orderCheckDone(OrderInfo info) { orders.add(info); }
            @Override public void orderConsumeDone(OrderInfo info) { }
        }, 1);
    }

    @After
    public void tearDown() {
        RequestCache.getInstance(null).clearInstance();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 300 rounds of 20 ms, each followed by a main-looper idle, about 6 s, then one
        // final check that fails the test.
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    /** The texts of the windows shown over the activity (and under it). */
    static String shownText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        // Covers every view the window manager holds, so text in dialogs and popups added as their
        // own windows is included.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            appendText(v, sb);
        }
        return sb.toString();
    }

    private static void appendText(View v, StringBuilder sb) {
        // TextViews, EditTexts and Buttons among them, add their text; groups are walked depth
        // first in child order; any other view adds nothing.
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                appendText(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** A signed-in account the SDK holds as current, as after a login; returns its uid. */
    private String loggedIn(String name) {
        String uid = MpayHandler.register(name, "secret1");
        AccountInfo account = new AccountInfo();
        account.uid = uid;
        account.token = MpayHandler.signIn(name, "secret1");
        account.setName(name);
        // Saved for g1, with UIN set to the uid, so the SDK starts from a signed-in state without
        // going through the login screens.
        new AccountManager(game, "g1").getAccounts().save(account, "g1", true);
        sdk.setPropStr("UIN", uid);
        return uid;
    }

    /** The game orders a product: the billing server creates the order and the checkstand opens. */
    private MpayPayActivity orderOpensCheckstand(OrderInfo order) throws Exception {
        // ntCheckOrder has the order created and the checkstand started from the game activity.
        sdk.ntCheckOrder(order);
        Intent checkstandIntent = nextStarted(game);
        assertNotNull(checkstandIntent);
        MpayPayActivity checkstand = Robolectric.buildActivity(MpayPayActivity.class, checkstandIntent).setup().get();
        // MpayPayActivity hosts several screens; the presenter shows which one this intent chose.
        assertTrue(checkstand.presenter instanceof PayCheckstandActivity);
        // Waits for the checkstand layout to become visible, which happens only after the server
        // has answered.
        waitFor(() -> checkstand.findViewById(R.id.netease_mpay__pay_checkstand) != null
                && checkstand.findViewById(R.id.netease_mpay__pay_checkstand).getVisibility() == View.VISIBLE);
        return checkstand;
    }

    @Test
    public void loginThenPayAnOrderByEcard() throws Exception {
        String name = "uni" + System.nanoTime() + "@163.com";
        String uid = MpayHandler.register(name, "secret1");
        // Gives the account an e-card balance of 1000 so the checkstand can pay from it.
        MpayHandler.setEcardBalance(uid, 1000, true);

        sdk.ntLogin();
        Intent hubIntent = nextStarted(game);
        assertNotNull(hubIntent);
        MpayLoginActivity hub = Robolectric.buildActivity(MpayLoginActivity.class, hubIntent).setup().get();
        assertTrue(hub.presenter instanceof LoginController);
        // The privacy checkbox is ticked before any login type is chosen.
        click(hub.findViewById(R.id.netease_mpay__privacy_checkbox_content));
        // The login type is found by the display name that ChannelInfo(1) gives on this screen.
        click(findText(hub.getWindow().getDecorView(), R.id.netease_mpay__login_type_name, new ChannelInfo(1).getDisplayName(hub)));
        Intent ursIntent = nextStarted(hub);
        MpayLoginActivity urs = Robolectric.buildActivity(MpayLoginActivity.class, ursIntent).setup().get();

        // a wrong password: the page stays with the server's message
        ((EditText) urs.findViewById(R.id.netease_mpay__urs_email)).setText(name);
        EditText password = urs.findViewById(R.id.netease_mpay__urs_password_box).findViewById(R.id.netease_mpay__input);
        password.setText("wrong");
        click(urs.findViewById(R.id.netease_mpay__login));
        // The server's error text is found by scanning the text of every shown window.
        waitFor(() -> shownText(urs).contains("wrong account name or password"));
        assertFalse(urs.isFinishing());
        // No login code reached the game for the failed attempt.
        assertTrue(logins.isEmpty());

        password.setText("secret1");
        click(urs.findViewById(R.id.netease_mpay__login));
        waitFor(urs::isFinishing);
        // The login page's result is handed to the hub, which carries on with the signed-in
        // account.
        shadowOf(hub).receiveResult(ursIntent, shadowOf(urs).getResultCode(), shadowOf(urs).getResultIntent());
        Intent platformIntent = nextStarted(hub);
        // The hub may open one more screen after login; if it does, its android option is picked
        // and its result handed back.
        if (platformIntent != null) {
            MpayLoginActivity platform = Robolectric.buildActivity(MpayLoginActivity.class, platformIntent).setup().get();
            click(platform.findViewById(R.id.netease_mpay__android));
            shadowOf(hub).receiveResult(platformIntent, shadowOf(platform).getResultCode(), shadowOf(platform).getResultIntent());
        }
        waitFor(() -> !logins.isEmpty());
        // One more idle gives any duplicate login callback time to land before the list is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Collections.singletonList(0), logins); // the game hears of the login once
        assertEquals(uid, sdk.getPropStr("UIN"));
        // SESSION holds the token the SDK stored for this uid.
        assertEquals(new AccountManager(game, "g1").getAccounts().findByUid(uid).token, sdk.getPropStr("SESSION"));

        // the logged-in user pays an order from the e-card balance
        OrderInfo order = new OrderInfo("com.g1.coin6");
        MpayPayActivity checkstand = orderOpensCheckstand(order);
        click(checkstand.findViewById(R.id.netease_mpay__pay));
        // Paying starts the result page; by then the server already has the order in status 2.
        Intent resultIntent = nextStarted(checkstand);
        assertNotNull(resultIntent);
        assertEquals(2, MpayHandler.orderStatus(order.getOrderId()));
        MpayPayActivity resultPage = Robolectric.buildActivity(MpayPayActivity.class, resultIntent).setup().get();
        // Returning to the game finishes the result page; handing its result to the checkstand
        // makes the order listener report.
        click(resultPage.findViewById(R.id.netease_mpay__return_game));
        shadowOf(checkstand).receiveResult(resultIntent, shadowOf(resultPage).getResultCode(), shadowOf(resultPage).getResultIntent());
        waitFor(() -> !orders.isEmpty());
        // A paid order reaches the game as ORDER_STATUS_CHECK_OK.
        assertEquals(OrderInfo.ORDER_STATUS_CHECK_OK, orders.get(0).getOrderStatus());
    }

    @Test
    public void closedCheckstandLeavesTheOrderUnpaid() throws Exception {
        loggedIn("cancel" + System.nanoTime() + "@163.com");
        OrderInfo order = new OrderInfo("com.g1.coin6");
        MpayPayActivity checkstand = orderOpensCheckstand(order);
        // Help is opened first so the checkstand's help text can be checked while it is shown.
        click(checkstand.findViewById(R.id.netease_mpay__title_help)); // the title bar's help: the game's pay help
        waitFor(() -> shownText(checkstand).contains("Unpaid orders of g1: "));
        // Back closes the checkstand without paying: the game hears ORDER_STATUS_CHECK_ERR and the
        // server keeps status 1.
        checkstand.onBackPressed();
        waitFor(() -> !orders.isEmpty());
        assertEquals(OrderInfo.ORDER_STATUS_CHECK_ERR, orders.get(0).getOrderStatus());
        assertEquals(1, MpayHandler.orderStatus(order.getOrderId()));
    }

    @Test
    public void managerOpensAccountManagementAndLogoutSignsOut() throws Exception {
        loggedIn("out" + System.nanoTime() + "@163.com");
        sdk.ntOpenManager();
        Intent managerIntent = nextStarted(game);
        assertNotNull(managerIntent);
        MpayActivity manager = Robolectric.buildActivity(MpayActivity.class, managerIntent).setup().get();
        // The manager is an MpayActivity with the account management presenter, and it stays open.
        assertTrue(manager.presenter instanceof AccountManagementPresenter);
        assertFalse(manager.isFinishing());

        final List<Integer> logouts = new CopyOnWriteArrayList<>();
        // Registered only now, so any logout code recorded comes from the ntLogout call below.
        sdk.setLogoutListener(new OnLogoutDoneListener() {
            @Override public void logoutDone(int code) { logouts.add(code); }
        }, 1);
        sdk.ntLogout();
        waitFor(() -> !logouts.isEmpty());
        assertEquals(Integer.valueOf(0), logouts.get(0));
        // Logout empties UIN and leaves game g1 with no current account.
        assertEquals("", sdk.getPropStr("UIN"));
        assertNull(new AccountManager(game, "g1").getAccounts().getCurrent());
    }
}
