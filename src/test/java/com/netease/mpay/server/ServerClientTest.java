/*
 * Sends a ticket request through ServerClient to StandInServer and checks how results and failures
 * reach the caller. A valid token yields a ticket, and a stale token becomes ServerException code
 * 1314. An unreachable address becomes code -2 with a resource-missing reason. setUp starts the
 * server, points ServerUrls at it and registers and signs in a fresh user for each test.
 */
package com.netease.mpay.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.netease.mpay.ServerUrls;
import com.netease.mpay.server.request.CreateTicketRequest;
import com.netease.mpay.server.response.AlipayOrderResponse;
import com.netease.mpay.widget.network.ResourceException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.MpayHandler;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServerClientTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private String uid;
    private String token;

    @Before
    public void setUp() {
        server = StandInServer.start();
        ServerUrls.setServerUrl(server.url());
        // nanoTime keeps each run's user name unique, so register never meets an account left by
        // an earlier test.
        String name = "player" + System.nanoTime() + "@163.com";
        uid = MpayHandler.register(name, "secret1");
        token = MpayHandler.signIn(name, "secret1");
    }

    @Test
    public void ticketRoundTrip() throws ServerException {
        AlipayOrderResponse ticket = new ServerClient<AlipayOrderResponse>(context, "game1", "key")
                .send(new CreateTicketRequest("dev1", uid, token, "cbg"));
        assertTrue(ticket.ticket.startsWith("T"));
    }

    @Test
    public void expiredTokenReachesCallerAsRelogCode() {
        try {
            new ServerClient<AlipayOrderResponse>(context, "game1", "key").send(new CreateTicketRequest("dev1", uid, "stale"));
            fail();
        } catch (ServerException e) {
            assertEquals(1314, e.getCode());
        }
    }

    @Test
    public void noAnswerIsResourceMissing() {
        // Nothing is expected to answer on loopback port 1. The finally block restores the server
        // URL because ServerUrls is shared by the tests that follow.
        ServerUrls.setServerUrl("http://127.0.0.1:1");
        try {
            new ServerClient<AlipayOrderResponse>(context, "game1", "key").send(new CreateTicketRequest("dev1", uid, token));
            fail();
        } catch (ServerException e) {
            assertEquals(-2, e.getCode());
            assertTrue(ResourceException.Reason.isResourceMissing(e.getParam(0)));
        } finally {
            ServerUrls.setServerUrl(server.url());
        }
    }
}
