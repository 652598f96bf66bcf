package com.netease.mpay.anti_addiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.MpayHandler;
import standin.StandInServer;

/**
 * An adult's role enters the game: the game hears its time left, and its quit is reported. A minor
 * with no play time left today hears none, and the server's notice ends the game.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.call());
    }

    @Test
    public void startReplaysTheReadableStoredEventAndSkipsAnUnreadableOne() throws Exception {
        StandInServer.start();
        String uid = MpayHandler.register("stored" + System.nanoTime() + "@163.com", "secret1");
        // A quit the game could not report last time, stored after a string that is not a record.
        JSONObject quit = new JSONObject().put("type", EventType.QUIT.ordinal()).put("sdkuid", uid)
                .put("udid", "udid-1").put("client_login_sn", "sn-1").put("login_channel", "netease")
                .put("role_enter_sn", "E-stored").put("online_time", 60).put("key", "k-stored");
        RuntimeEnvironment.getApplication().getSharedPreferences("com.netease.mpay.anti_addiction_store", 0).edit()
                .putString("game_events_key", new JSONArray().put("{not a record").put(quit.toString()).toString()).commit();
        AntiAddictionManager2.getInstance().destroy();
        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AntiAddictionManager2 aas = AntiAddictionManager2.getInstance();
        aas.init(game, "udid-1", "1", uid, "g1", "netease", "sn-1", new AntiAddictionCallback() {
            @Override public void onReady() { }
            @Override public void onError(int code, String message) { }
            @Override public void onTimingChanged(boolean timing, long remaining) { }
            @Override public void onQuit() { }
            @Override public void onTimeout() { }
            @Override public void onLogin() { }
        });
        waitFor(() -> MpayHandler.lastQuit(uid) != null);
        assertEquals("E-stored", MpayHandler.lastQuit(uid));
        aas.destroy();
    }

    @Test
    public void adultEntersAndQuitIsReported() throws Exception {
        StandInServer.start();
        String uid = MpayHandler.register("adult" + System.nanoTime() + "@163.com", "secret1");
        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<Long> timeLeft = new CopyOnWriteArrayList<>();
        AntiAddictionManager2 aas = AntiAddictionManager2.getInstance();
        aas.init(game, "udid-1", "1", uid, "g1", "netease", "sn-1", new AntiAddictionCallback() {
            @Override public void onReady() { }
            @Override public void onError(int code, String message) { }
            @Override public void onTimingChanged(boolean timing, long remaining) {
                if (timing) {
                    timeLeft.add(remaining);
                }
            }
            @Override public void onQuit() { timeLeft.add(-1L); }
            @Override public void onTimeout() { }
            @Override public void onLogin() { }
        });
        AasConfig2 role = new AasConfig2();
        role.udid = "udid-1";
        role.sdkuid = uid;
        role.account = uid;
        role.roleId = "role-1";
        role.loginChannel = "netease";
        role.passed = true;
        role.realname = true;
        aas.roleEnter(role);
        waitFor(() -> !timeLeft.isEmpty());
        assertTrue(timeLeft.get(0) > 0);

        aas.roleQuit(1);
        waitFor(() -> MpayHandler.lastQuit(uid) != null);
        assertTrue(!MpayHandler.lastQuit(uid).isEmpty());

        role.sdkuid = MpayHandler.register("minor" + System.nanoTime() + "@163.com", "secret1");
        MpayHandler.minorPlayed(role.sdkuid, 3600);
        aas.roleEnter(role);
        // The dialog is posted to the main thread after the time left is reported: wait for both.
        waitFor(() -> timeLeft.contains(0L) && org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        android.app.Dialog notice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(timeLeft.contains(-1L));
    }
}
