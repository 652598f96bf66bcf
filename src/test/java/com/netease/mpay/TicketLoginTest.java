/*
 * Logs in twice with one hand-off ticket through TicketLoginTask. The first run must deliver the
 * account's uid and token and make it the current account of game g1. The second run must fail
 * with the server's message. The callback writes either the response or the failure message into
 * one slot, which the test clears between runs and polls with waitFor.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.config.AccountInfo;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.TicketLoginTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.response.LoginResponse3;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.MpayHandler;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TicketLoginTest {

    @After
    public void tearDown() {
        RequestCache.getInstance(null).clearInstance();
    }

    private static void waitFor(Object[] box) throws InterruptedException {
        // Up to 250 rounds of 20 ms, each followed by a main-looper idle, about 5 s in all; a
        // timeout leaves the slot null, and the assertion that follows fails.
        for (int i = 0; i < 250 && box[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** A hand-off ticket (auth app, trading platform) logs its account in once and stores it as the current one. */
    @Test
    public void ticketLoginStoresTheAccountOnce() throws Exception {
        ServerUrls.setServerUrl(StandInServer.start().url());
        String uid = MpayHandler.register("tia@example.com", "pw1");
        FragmentActivity game = WebPagesTest.game();

        String ticket = MpayHandler.createTicket(uid);
        final Object[] result = new Object[1];
        BaseLoginTask.LoginCallback callback = new BaseLoginTask.LoginCallback() {
            @Override
            public void onSuccess(String key, LoginResponse3 response) {
                // Success and failure share slot 0, so if the login fails the cast below throws
                // ClassCastException instead of comparing uids.
                result[0] = response;
            }

            @Override
            public void onFailure(RequestCallback.ErrorCode2 error, String message) {
                result[0] = message;
            }
        };
        new TicketLoginTask(game, "g1", "login", null, ticket, callback).execute();
        waitFor(result);
        assertEquals(uid, ((LoginResponse3) result[0]).uid);
        AccountInfo current = new AccountManager(game, "g1").getAccounts().getCurrent();
        assertNotNull(current);
        assertEquals(uid, current.uid);
        // The stored token is the one the login response carried.
        assertEquals(((LoginResponse3) result[0]).token, current.token);

        // the ticket is spent: a second login with it fails and the stored account stays
        result[0] = null;
        new TicketLoginTask(game, "g1", "login", null, ticket, callback).execute();
        waitFor(result);
        assertEquals("ticket expired", result[0]);
        // The failed second login left the current account as it was.
        assertEquals(uid, new AccountManager(game, "g1").getAccounts().getCurrent().uid);
    }
}
