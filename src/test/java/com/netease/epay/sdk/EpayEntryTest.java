package com.netease.epay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.qconfig.CrashManagerWhiteConfig;
import com.netease.epay.sdk.base.qconfig.ISyncCallBack;
import com.netease.epay.sdk.base.qconfig.SdkDmConfigs;
import com.netease.epay.sdk.crash.CrashManager;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.datac.DataCollectInit;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.SdkDataPointWrapper;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.register.RegisterActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import standin.EpayHandler;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EpayEntryTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        WalletFlow.asMainProcess();
    }

    @Test
    public void payAsTheLoginSdkCallsItRegistersAndReachesThePayRoute() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        int before = EpayHandler.calls.size();
        AtomicReference<EpayEvent> event = new AtomicReference<>();
        WalletFlow.pay(host, "buyer@example.com", "order-77", event);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(RegisterActivity.class, next).setup();

        // once registered, the pay route opens the cashier
        Intent paying = WalletFlow.started(host);
        assertTrue(EpayHandler.calls.subList(before, EpayHandler.calls.size()).contains("device_regist.htm"));
        assertEquals(PayingActivity.class.getName(), paying.getComponent().getClassName());
        assertEquals(null, event.get());

        // registration also started the batched monitor upload under the wallet's device id
        PacManHelper.eat(new SWBuilder().action("monitor-42").build());
        PacManHelper.gg();
        String envelope = envelope("monitor-42");
        assertTrue(String.valueOf(EpayHandler.sentryEnvelopes), envelope != null && envelope.contains(BaseData.uuid_HABO));
    }

    /**
     * The monitor envelope the server got that holds the text, once it is there. The looper clock
     * moves too: a flush asked for while a batch is still uploading is retried a second later.
     */
    private static String envelope(String text) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            for (String e : EpayHandler.sentryEnvelopes.toArray(new String[0])) {
                if (e.contains(text)) return e;
            }
            Thread.sleep(10);
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        }
        return null;
    }

    @Test
    public void trackedEventReachesTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DATrackUtil.init(context, new DataCollectInit("test-key", false, 6, SdkDataPointWrapper.class));
        DATrackUtil.trackEvent("payButtonClicked", "pay", "cashier", Collections.singletonMap("amount", "12.00"));
        JSONObject point = null;
        for (int i = 0; i < 3000 && point == null; i++) {
            Thread.sleep(10);
            for (JSONObject p : EpayHandler.trackEvents.toArray(new JSONObject[0])) {
                if ("payButtonClicked".equals(p.optString("eventId"))) point = p;
            }
        }
        assertEquals("cashier", point.optString("label"));
        assertEquals("12.00", point.getJSONObject("attributes").optString("amount"));
    }

    @Test
    public void configSyncThatBringsNoChangedEntriesStillCallsBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigQuery.getInstance().preInit();
        // the first sync brings the server's changed configs; the second, holding them, gets an empty list
        for (int i = 0; i < 2; i++) {
            final AtomicReference<SdkDmConfigs> synced = new AtomicReference<>();
            ConfigQuery.getInstance().sync(context, new JsonBuilder().build(), new ISyncCallBack() {
                @Override
                public void success(SdkDmConfigs configs) {
                    synced.set(configs);
                }
            });
            EpayNetworkTest.await(synced);
        }
    }

    @Test
    public void javaCrashIsCollectedAndUploaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the crash switches come from the server's config (empty by default)
        ConfigQuery.getInstance().preInit();
        ConfigQuery.getInstance().sync(context, new JsonBuilder().build());
        final AtomicReference<Boolean> enabled = new AtomicReference<>();
        for (int i = 0; i < 3000 && enabled.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (CrashManagerWhiteConfig.query().isEnable(context)) enabled.set(true);
        }
        EpayNetworkTest.await(enabled);
        CrashManager.getInstance().enter(context);
        Thread crashing = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("wallet crash 42");
            }
        });
        crashing.start();
        crashing.join();
        String envelope = envelope("wallet crash 42");
        assertTrue(String.valueOf(EpayHandler.sentryEnvelopes), envelope != null && envelope.contains(CrashManager.TAG));
    }
}
