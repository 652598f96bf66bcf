/*
 * Checks the push client's vendor channels: a Flyme message broadcast, the HMS service's token and
 * message intents, and the client's own registration with the push server. setUp starts
 * StandInServer, registers AppReceiver for the client's message and new-id broadcasts, and
 * initialises PushManager, so each test sees what the app would receive. After each delivery the
 * main looper is idled so queued broadcasts run, and tests then poll PushHandler for the reports
 * and device records the client sent to the server.
 */
package com.netease.inner.pushclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.huawei.hms.push.HmsMessageService;
import com.netease.inner.pushclient.huawei.MessageReceiver;
import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.PushClientReceiver;
import com.netease.pushclient.PushManager;
import com.netease.pushclient.PushManagerImpl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.PushHandler;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {
    private Context context;
    private final AppReceiver app = new AppReceiver();

    /** The app's side: what the push client hands on. */
    static class AppReceiver extends PushClientReceiver {
        NotifyMessage message;
        String devId;

        @Override
        public void onGetNewDevId(Context context, String devId) {
            this.devId = devId;
        }

        @Override
        public void onReceiveNotifyMessage(Context context, NotifyMessage notifyMessage) {
            message = notifyMessage;
        }
    }

    @Before
    public void setUp() {
        StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter(PushClientReceiver.ACTION_MESSAGE);
        filter.addAction(PushClientReceiver.ACTION_NEW_ID);
        // Only broadcasters holding the package's ngpush permission reach this receiver.
        context.registerReceiver(app, filter, context.getPackageName() + ".permission.ngpush", null);
        // An init failure throws, so setUp fails before any test body runs.
        PushManager.init(context, new PushManager.PushManagerCallback() {
            public void onInitFailed(String msg) {
                throw new AssertionError(msg);
            }

            public void onInitSuccess() {
            }
        });
    }

    @Test
    public void flymeMessageIsReportedAndHandedToTheApp() throws Exception {
        // ext is a JSON string rather than an object, and the push and plan ids sit under
        // data.system_content, where the report values asserted below come from.
        JSONObject payload = new JSONObject()
                .put("title", "Sale").put("msg", "Half price today").put("ext", "{\"type\":\"kInternalLink\"}")
                .put("notify_id", "7").put("reqid", "r-1")
                .put("data", new JSONObject().put("system_content", new JSONObject().put("plan_id", "p-9").put("push_id", "u-3")));
        // setPackage limits the broadcast to this app.
        Intent vendor = new Intent(MzPushMessageReceiver.ACTION_MESSAGE)
                .setPackage(context.getPackageName()).putExtra("message", payload.toString());
        context.sendBroadcast(vendor);
        // Idling runs the queued receivers, so the app receiver holds the message once this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(app.message);
        assertEquals("Sale", app.message.getTitle());
        assertEquals("Half price today", app.message.getMsg());
        assertEquals("{\"type\":\"kInternalLink\"}", app.message.getExt());
        assertEquals("r-1", app.message.getReqid());
        // The report is awaited by its push id u-3 rather than read at once.
        JSONObject report = awaitReport("u-3");
        assertEquals("receive", report.getString("event_type"));
        assertEquals("flyme", report.getString("receive_channel"));
        assertEquals("p-9", report.getString("plan_id"));
    }

    @Test
    public void hmsTokenIsRegisteredAndBroadcast() throws Exception {
        Intent vendor = new Intent(HmsMessageService.ACTION).putExtra("token", "hms-token-42");
        // buildService, create and startCommand run the HMS service with the vendor intent as the
        // system would.
        Robolectric.buildService(MessageReceiver.class, vendor).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("hms-token-42", app.devId);
        assertEquals("hms-token-42", PushManager.getDevId());
        assertEquals("hms", PushManagerImpl.getServiceType(context));
        // Polls up to 1500 times at 20 ms, about 30 seconds, until the server has recorded the
        // token.
        for (int i = 0; i < 1500 && PushHandler.device("hms-token-42") == null; i++) {
            Thread.sleep(20);
        }
        // The server records the device as the service type and the package name joined by a
        // colon.
        assertEquals("hms:" + context.getPackageName(), PushHandler.device("hms-token-42"));
    }

    @Test
    public void hmsMessageIsReportedAndHandedToTheApp() throws Exception {
        JSONObject data = new JSONObject().put("title", "Sale").put("msg", "Half price today")
                .put("system_content", new JSONObject().put("plan_id", "p-8").put("push_id", "u-4"));
        Intent vendor = new Intent(HmsMessageService.ACTION).putExtra("data", data.toString());
        Robolectric.buildService(MessageReceiver.class, vendor).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Half price today", app.message.getMsg());
        JSONObject report = awaitReport("u-4");
        assertEquals("huawei", report.getString("receive_channel"));
    }

    @Test
    public void hmsMessageWithoutSystemContentIsStillHandedToTheApp() throws Exception {
        // Without system_content there is no push or plan id, yet the message must still reach the
        // app.
        JSONObject data = new JSONObject().put("title", "Notice").put("msg", "Servers restart at noon");
        Intent vendor = new Intent(HmsMessageService.ACTION).putExtra("data", data.toString());
        Robolectric.buildService(MessageReceiver.class, vendor).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(app.message);
        assertEquals("Servers restart at noon", app.message.getMsg());
    }

    @Test
    public void deviceWithoutVendorTokenGetsAnIdFromThePushServer() throws Exception {
        // With no vendor token the id comes from the push server; each round idles the main looper
        // so the new-id broadcast can be delivered.
        PushManager.startService();
        for (int i = 0; i < 1500 && app.devId == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(app.devId);
        assertEquals(app.devId, PushManager.getDevId());
        // The device is recorded under niepush, not a vendor service.
        assertEquals("niepush:" + context.getPackageName(), PushHandler.device(app.devId));
    }

    /**
     * Returns the first report whose push_id matches, rescanning the whole list each round, and
     * fails after 1500 rounds of 20 ms, about 30 seconds.
     */
    private static JSONObject awaitReport(String pushId) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            List<JSONObject> reports = PushHandler.reports();
            for (JSONObject r : reports) {
                if (pushId.equals(r.optString("push_id"))) {
                    return r;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no report for " + pushId);
    }
}
