package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.widget.PermissionUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MpayRoutingTest {

    @After
    public void tearDown() {
        // The singleton outlives each test instance, so without this reset a RecordingCallback
        // from one test would keep receiving route calls made by a later test.
        MpayRoute.getInstance().setCallback(null);
    }

    /** The permission screen opens by its type in its host, with its presenter, and answers. */
    @Test
    public void screenTypeOpensHostWithItsPresenter() {
        // setup() takes the activity through create, start and resume, so it can start other
        // activities the way a running game would.
        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> results = new ArrayList<>();
        // A single CAMERA item. Its trailing 1 is the same value later passed as the request code
        // to onRequestPermissionsResult.
        ArrayList<PermissionUtils.PermissionItem> items = new ArrayList<>(Collections.singletonList(
                new PermissionUtils.PermissionItem(Manifest.permission.CAMERA, R.string.netease_mpay__ok, R.string.netease_mpay__cancel, 1)));

        // The callback only records the outcome, so the final check can prove that exactly one
        // answer arrived and which one it was.
        PermissionUtils.request(game, "g1", "s1", new MpayConfig(), items, true, new PermissionPage.PermissionCallback() {
            @Override
            public void onGranted() {
                results.add("granted");
            }

            @Override
            public void onDenied(String reason) {
                results.add("denied");
            }
        });

        // Robolectric does not really launch started activities. The shadow queues each Intent,
        // and getNextStartedActivity takes the next one, or returns null when nothing was started.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MpayLoginActivity.class.getName(), started.getComponent().getClassName());
        // The screen type is carried inside the Intent and read back by
        // GameIntent.getActivityClass, so the host class and the screen type are checked
        // separately.
        assertEquals(ActivityLauncher.ActivityType.PermissionActivity, GameIntent.getActivityClass(started));

        // Building the host from the captured Intent takes the place of the system launching it.
        ActivityController<MpayLoginActivity> controller = Robolectric.buildActivity(MpayLoginActivity.class, started).setup();
        MpayLoginActivity host = controller.get();
        assertTrue(host.presenter instanceof PermissionPage);
        assertFalse(host.isFinishing());

        // Granting through the application shadow makes a later permission check agree with the
        // PERMISSION_GRANTED result fed in on the next line.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        host.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Collections.singletonList("granted"), results);
        // The host finishes once the answer has been delivered, so the permission screen handles
        // one request and then closes.
        assertTrue(host.isFinishing());
    }

    /** A type with no presenter in the files opens nothing, and a host started for it closes. */
    @Test
    public void typeWithoutPresenterIsNotAvailable() {
        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameIntent.GameIntentArgs args = new GameIntent.GameIntentArgs("g1", "s1", new MpayConfig());
        // launch starts nothing for DouYinLoginActivity, so the shadow's queue stays empty and the
        // null check below holds. The request code 3 plays no part in the check.
        ActivityLauncher.launch(game, ActivityLauncher.ActivityType.DouYinLoginActivity, new GameIntent(args), null, 3);
        assertNull(shadowOf(game).getNextStartedActivity());

        // createIntent returns an Intent for TenpayActivity that the test starts itself, to see
        // how a host reacts to a type it cannot serve.
        Intent direct = ActivityLauncher.createIntent(game, ActivityLauncher.ActivityType.TenpayActivity, new GameIntent(args), null);
        MpayPayActivity host = Robolectric.buildActivity(MpayPayActivity.class, direct).setup().get();
        // The host is already finishing when setup() returns, so no screen is left open for the
        // unavailable type.
        assertTrue(host.isFinishing());
    }

    /**
     * Records each route call as a string in arrival order, so a test can compare the whole
     * sequence at once. The CBG call also keeps its CallbackInfo for field checks.
     */
    private static class RecordingCallback implements MpayRoute.RouteCallback {
        final List<String> calls = new ArrayList<>();
        MpayRoute.CallbackInfo info;

        @Override
        public void onDaShenLogin() {
            calls.add("dashen");
        }

        @Override
        public void onCBGLogin(MpayRoute.CallbackInfo callbackInfo) {
            info = callbackInfo;
            calls.add("cbg");
        }

        @Override
        public void onBlockedMethodCall(String methodName, Integer requestCode) {
            // Blocked calls are recorded as name and code joined by a colon. For example,
            // authenticateUser with code 5 is recorded as "authenticateUser:5".
            calls.add(methodName + ":" + requestCode);
        }
    }

    /**
     * Wraps the link in an ACTION_VIEW Intent, as a tapped link would arrive, and runs
     * MpayRouteActivity through setup(), which routes the link.
     */
    private static MpayRouteActivity open(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        return Robolectric.buildActivity(MpayRouteActivity.class, intent).setup().get();
    }

    /** Deep links reach MpayRoute and the running game's callback; bad ones reach nothing. */
    @Test
    public void deepLinkReachesRouteCallback() {
        RecordingCallback callback = new RecordingCallback();
        MpayRoute.getInstance().setCallback(callback);

        // callback_url is URI-encoded so that its own ':' and '/' stay inside one query value. The
        // check below shows it arrives decoded in CallbackInfo.
        MpayRouteActivity router = open("mpay://com.netease.plus/g1/mpsdk/login/cbg_evoke?type=1&req_code=7"
                + "&callback_url=" + Uri.encode("https://cbg.example.com/back") + "&pkg_name=com.example.cbg");
        // The router activity finishes as soon as it has passed the link on.
        assertTrue(router.isFinishing());
        assertEquals(Collections.singletonList("cbg"), callback.calls);
        assertEquals("7", callback.info.reqCode);
        assertEquals("https://cbg.example.com/back", callback.info.callbackUrl);

        // type 1 without a callback URL is refused before MpayRoute.
        open("mpay://com.netease.plus/g1/mpsdk/login/cbg_evoke?type=1&req_code=8");
        // The refused link adds nothing to the list, so the dashen link becomes the second entry
        // and the list holds exactly two calls.
        open("mpay://com.netease.plus/g1/login/dashen?action=startlogin");
        assertEquals(Arrays.asList("cbg", "dashen"), callback.calls);

        // A login call held back during the hand-off is replayed once blocking ends.
        MpayRoute.CbgLoginState state = MpayRoute.getInstance().cbgLoginState;
        // cbgLoginState is read from the singleton, so the calls it holds back go to the callback
        // registered above.
        state.setBlockingEnabled(true);
        assertTrue(state.blockLoginCall("authenticateUser", 5));
        // Turning blocking off replays the held call through onBlockedMethodCall. It lands at
        // index 2, after the earlier "cbg" and "dashen" entries.
        state.setBlockingEnabled(false);
        assertEquals("authenticateUser:5", callback.calls.get(2));
    }
}
