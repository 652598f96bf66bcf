/*
 * Tests SdkBase as SdkMgr.getInst() returns it. The cases cover property key translation, init
 * across child SDKs, the login and order callbacks, settings loaded at startup, lifecycle
 * forwarding and deep-link parameters. SdkMgr keeps a static sInst, so setUp clears it by
 * reflection and initialises again from a new activity. setUp then sets the game id, client key
 * and GAS3 URL that the billing calls read. Results arrive on background threads and the main
 * looper, so each test uses waitFor, which idles the looper and sleeps in turn until the expected
 * number of callbacks has arrived.
 */
package com.netease.ntunisdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.netease.ntunisdk.base.deeplink.DeepLinkParams;
import com.netease.ntunisdk.base.deeplink.UniDeepLinkActivity;
import com.netease.ntunisdk.base.utils.HTTPQueue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/**
 * SdkBase as SdkMgr creates it (the netease channel), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkBaseTest {
    /** A child SDK that records what its parent forwards to it. */
    static class ChildSdk extends SdkBase {
        /**
         * The list is thread-safe because the parent may call the child from background threads
         * while the test reads it.
         */
        final List<String> calls = new CopyOnWriteArrayList<String>();
        /**
         * The code passed to finishInit. 0 lets the parent's init succeed, while 1 makes the
         * parent report 1. It also forms the channel name, so children differ.
         */
        final int initCode;

        ChildSdk(Context ctx, int initCode) {
            super(ctx);
            this.initCode = initCode;
        }

        /**
         * Calls the listener at once, so the parent receives the child's result during its own
         * init.
         */
        @Override public void init(OnFinishInitListener l) { calls.add("init"); l.finishInit(initCode); }
        @Override public String getChannel() { return "child" + initCode; }
        @Override public void sdkOnPause() { calls.add("pause"); }
        @Override public void sdkOnResume() { calls.add("resume"); }
        @Override public void login() { }
        @Override public void logout() { }
        @Override public void checkOrder(OrderInfo info) { }
        @Override public String getLoginSession() { return ""; }
        @Override public String getLoginUid() { return ""; }
        @Override public void upLoadUserInfo() { }
        @Override public void openManager() { }
    }

    private Activity activity;
    private SdkBase base;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Clearing HTTPQueue instances keeps queued requests from an earlier test out of this one.
        HTTPQueue.clear();
        Field inst = SdkMgr.class.getDeclaredField("sInst");
        inst.setAccessible(true);
        // A null sInst makes SdkMgr.init build a new instance instead of returning the one from
        // the last test.
        inst.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkMgr.init(activity);
        base = (SdkBase) SdkMgr.getInst();
        base.setPropStr("JF_GAMEID", "g1");
        base.setPropStr("JF_CLIENT_KEY", "0123456789abcdef");
        base.setPropStr("UNISDK_JF_GAS3_URL", "https://gas3.example/gas3");
    }

    @Test
    public void propsAreStoredUnderTranslatedKeys() {
        assertEquals("netease", SdkMgr.getInst().getChannel());
        // JF_CLIENT_KEY was set above; it is stored as JF_LOG_KEY.
        assertEquals("0123456789abcdef", base.getPropStr("JF_LOG_KEY"));
        base.setPropStr("UID", "u1");
        // Setting UID also fills UIN and GAS3_UID.
        assertEquals("u1", base.getPropStr("UIN"));
        assertEquals("u1", base.getPropStr("GAS3_UID"));
        base.setPropStr("FULL_UID", "abc@x@y");
        // FULL_UID keeps everything before its last @ as UID, so abc@x@y becomes abc@x.
        assertEquals("abc@x", base.getPropStr("UID"));
        base.setPropInt("MODE_HAS_NEARBY", 1);
        // A MODE_ prop set to 1 turns on the matching FEATURE_ name.
        assertTrue(base.hasFeature("FEATURE_HAS_NEARBY"));
        // An unset key returns the supplied default.
        assertEquals("dflt", base.getPropStr("NT_NOT_SET", "dflt"));
        // Setting null clears the value, and a later read returns null.
        base.setPropStr("UIN", null);
        assertEquals(null, base.getPropStr("UIN"));
    }

    @Test
    public void initFinishesAfterEveryChildOrStopsAtAFailingOne() throws Exception {
        ChildSdk ok = new ChildSdk(activity, 0);
        // A child added before ntInit is initialised as part of it. The parent reports exactly
        // once, with the child's code 0.
        base.addSdkInstances(Collections.<String, SdkBase>singletonMap("ok", ok));
        final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
        base.ntInit(new OnFinishInitListener() {
            @Override public void finishInit(int code) { codes.add(code); }
        });
        waitFor(codes, 1);
        assertEquals(Collections.singletonList(0), codes);
        assertEquals("init", ok.calls.get(0));

        // Repeats setUp's reset by hand to get a parent whose only child fails with code 1. That
        // parent must pass 1 to its own listener exactly once.
        HTTPQueue.clear();
        Field inst = SdkMgr.class.getDeclaredField("sInst");
        inst.setAccessible(true);
        inst.set(null, null);
        SdkMgr.init(activity);
        SdkBase other = (SdkBase) SdkMgr.getInst();
        other.addSdkInstances(Collections.<String, SdkBase>singletonMap("bad", new ChildSdk(activity, 1)));
        final List<Integer> codes2 = new CopyOnWriteArrayList<Integer>();
        other.ntInit(new OnFinishInitListener() {
            @Override public void finishInit(int code) { codes2.add(code); }
        });
        waitFor(codes2, 1);
        assertEquals(Collections.singletonList(1), codes2);
    }

    @Test
    public void loginDoneFetchesSdkUidThenReachesTheListener() throws Exception {
        final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
        base.setLoginListener(new OnLoginDoneListener() {
            @Override public void loginDone(int code) { codes.add(code); }
        }, 1);
        // A successful channel login with no UIN asks the billing server for a sdkuid first.
        base.setPropInt("UNISDK_JF_GET_SDKUID", 1);
        // With UNISDK_JF_GET_SDKUID on, code 0 reaches the listener only after the sdkuid request.
        // LOGIN_CHANNEL is filled from the channel by then.
        base.loginDone(0);
        waitFor(codes, 1);
        assertEquals(Integer.valueOf(0), codes.get(0));
        assertEquals("netease", base.getPropStr("LOGIN_CHANNEL"));
    }

    @Test
    public void orderOfAnUnknownProductEndsAtTheListener() throws Exception {
        // (an order of a known product is created and paid through the channel: UniSdkChannelTest)
        base.setPropInt("UNISDK_JF_GAS3", 1);
        final List<OrderInfo> done = new CopyOnWriteArrayList<OrderInfo>();
        base.setOrderListener(new OnOrderCheckListener() {
            @Override public void orderCheckDone(OrderInfo info) { done.add(info); }
            @Override public void orderConsumeDone(OrderInfo info) { }
        }, 1);
        OrderInfo unknown = new OrderInfo("com.g1.none");
        // The same OrderInfo object is updated in place, and its status must read 7 once the
        // listener has run.
        base.ntCheckOrder(unknown);
        waitFor(done, 1);
        assertEquals(7, unknown.getOrderStatus());
    }

    @Test
    public void shippedSettingsGiveTheBillingIdsSoInitAsksForNone() throws Exception {
        // No props are set on this new instance, so the game id, log key and app channel checked
        // below must come from what SdkMgr.init loads.
        Field inst = SdkMgr.class.getDeclaredField("sInst");
        inst.setAccessible(true);
        inst.set(null, null);
        SdkMgr.init(activity);
        SdkBase fresh = (SdkBase) SdkMgr.getInst();
        assertEquals("g1", fresh.getPropStr("JF_GAMEID"));
        assertEquals("0123456789abcdef", fresh.getPropStr("JF_LOG_KEY"));
        assertEquals("netease", fresh.getAppChannel());
        final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
        fresh.ntInit(new OnFinishInitListener() {
            @Override public void finishInit(int code) { codes.add(code); }
        });
        waitFor(codes, 1);
        // No alert dialog may appear, which means init did not have to ask for the billing ids.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void lifecycleIsForwardedToChildren() {
        ChildSdk child = new ChildSdk(activity, 0);
        base.addSdkInstances(Collections.<String, SdkBase>singletonMap("c", child));
        // Resume and then pause must reach the child in the order they were called.
        SdkMgr.getInst().handleOnResume();
        SdkMgr.getInst().handleOnPause();
        assertEquals(new ArrayList<String>(java.util.Arrays.asList("resume", "pause")), new ArrayList<String>(child.calls));

        // A child that asks for lifecycle calls only after its init gets none before it.
        ChildSdk late = new ChildSdk(activity, 0);
        // The flag is set on the child, not the parent. It holds lifecycle calls back until the
        // child's own init, which has not run, so this pause must not reach the child.
        late.setPropInt(SdkBase.PROP_CF_CALL_LIFECYCLE_AFTER_INIT, 1);
        base.addSdkInstances(Collections.<String, SdkBase>singletonMap("late", late));
        SdkMgr.getInst().handleOnPause();
        assertTrue(late.calls.isEmpty());
    }

    @Test
    public void deepLinkParamsBecomeProps() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ntes://game.mobile/unisdk?room=42&from=wx"));
        // Resolving through the package manager checks that the manifest maps this scheme, host
        // and path to UniDeepLinkActivity.
        ResolveInfo target = activity.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(UniDeepLinkActivity.class.getName(), target.activityInfo.name);
        link.setClassName(activity, target.activityInfo.name);
        // Starting the activity with the link copies its query parameters into props on the
        // current SDK instance and into DeepLinkParams, and then the activity finishes.
        Activity screen = Robolectric.buildActivity(UniDeepLinkActivity.class, link).setup().get();
        assertEquals("42", base.getPropStr("room"));
        assertEquals("wx", DeepLinkParams.getParams().get("from"));
        assertTrue(screen.isFinishing());
    }

    /**
     * Runs up to 1200 rounds of 25 ms, about thirty seconds. The final assert also fails if more
     * than n callbacks arrived, since the loop stops as soon as the size reaches n.
     */
    private static void waitFor(List<?> list, int n) throws InterruptedException {
        for (int i = 0; i < 1200 && list.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(n, list.size());
    }
}
