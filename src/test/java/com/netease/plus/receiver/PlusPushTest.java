/*
 * Two push tests. In the first, a Meizu message broadcast to the app must become a notification
 * that opens NotificationActivity. In the second, the device id registered at one initSdk must be
 * subscribed on the app server at the next. Both begin with App.initSdk. The first idles the main
 * looper after init and again after the broadcast, so that the receiver has posted before the
 * NotificationManager shadow is read.
 */
package com.netease.plus.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.netease.plus.App;
import com.netease.plus.AppRun;
import com.netease.plus.activity.NotificationActivity;
import com.netease.pushclient.PushManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.AppApiHandler;

@RunWith(RobolectricTestRunner.class)
public class PlusPushTest extends AppRun {

    @Test
    public void pushMessageBecomesANotificationThatOpensNotificationActivity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        App.initSdk();
        shadowOf(Looper.getMainLooper()).idle();

        // ext is a JSON string nested inside the payload, and it must reach the notification's
        // intent as that same string.
        JSONObject payload = new JSONObject().put("title", "Sale").put("msg", "Half price today")
                .put("ext", "{\"type\":\"kInternalLink\"}").put("notify_id", "7").put("reqid", "r-1");
        // setPackage limits delivery to this app's receivers.
        context.sendBroadcast(new Intent(MzPushMessageReceiver.ACTION_MESSAGE)
                .setPackage(context.getPackageName()).putExtra("message", payload.toString()));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Sale", shadowOf(shown.get(0)).getContentTitle());
        // The shadow keeps the intent the PendingIntent was built from, so its target and extras
        // are read without sending it.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("{\"type\":\"kInternalLink\"}", open.getStringExtra("ext"));
    }

    @Test
    public void registeredDeviceIdIsSubscribedOnTheAppServerAtTheNextStart() throws Exception {
        App.initSdk();
        await(() -> !PushManager.getDevId().isEmpty());
        String devId = PushManager.getDevId();
        // The second initSdk acts as the next start, the one that should subscribe the id stored
        // by the first.
        App.initSdk();
        await(() -> AppApiHandler.current().pushSubscribed(devId));
    }
}
