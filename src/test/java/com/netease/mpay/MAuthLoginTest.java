/*
 * Checks the auth-app sign-in when the app is absent, in two places. loginWithParams refuses
 * before any screen starts and shows an alert window over the game. The auth-app screen, when
 * built directly, gives up as soon as it opens, with result code 1007. The RequestCache is cleared
 * after the test.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.GameIntent;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Job M15: without the auth app (its SDK's stand-in) its sign-in is refused, and its screen gives up with a retry. */
@RunWith(RobolectricTestRunner.class)
public class MAuthLoginTest {

    @After
    public void tearDown() {
        RequestCache.getInstance(null).clearInstance();
    }

    @Test
    public void authAppNotInstalled() throws Exception {
        FragmentActivity game = WebPagesTest.game();
        AuthIntent login = new AuthIntent(new GameIntent.GameIntentArgs("g1", "login", new MpayConfig()), null, null, false);
        // The call is checked right after it returns, with no polling, so the refusal and its
        // alert must happen on the calling thread.
        ApiManager.getInstance().loginWithParams(game, login, new ApiManager.LoginParams(23, false, false), 4, null);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
        // The alert is taken to be the last view the window manager added, so it has to be the
        // newest window.
        View shown = windows.get(windows.size() - 1);
        assertEquals(game.getString(R.string.netease_mpay__login_err_mowang_not_installed),
                ((TextView) shown.findViewById(R.id.netease_mpay__widget_alert_window_text)).getText().toString());
        // No activity was started: the refusal comes before any launch.
        assertNull(shadowOf(game).getNextStartedActivity());

        // the screen itself asks the auth app, which answers that it is not there
        MpayLoginActivity screen = Robolectric.buildActivity(MpayLoginActivity.class,
                ActivityLauncher.createIntent(game, ActivityLauncher.ActivityType.MoWangLoginActivity, login, null)).setup().get();
        // createIntent builds the Intent a launch would use, so the screen can be opened even
        // though loginWithParams refused to start it.
        assertTrue(screen.presenter instanceof MAuthPage);
        // setup alone is enough for the screen to finish, because it asks for the app while
        // opening.
        assertTrue(screen.isFinishing());
        assertEquals(1007, shadowOf(screen).getResultCode());
    }
}
