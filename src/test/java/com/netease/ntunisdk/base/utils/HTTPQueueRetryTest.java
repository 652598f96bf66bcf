/*
 * Tests how HTTPQueue keeps failed posts and sends them again. Sends go to the base URL read from
 * the unisdk.base_url system property, so pointing it at a freed local port makes a post fail. A
 * failed post is then found under the resend key of the HTTPQ_ preferences named after the queue.
 * Either checkResend or the next init of a queue with that name sends the kept posts again. The
 * queue handles one item at a time, so a later item's callback shows that the earlier item's
 * handling, storage included, is finished.
 */
package com.netease.ntunisdk.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HTTPQueueRetryTest {
    /**
     * Holds the property value from before the test. tearDown restores it so later tests reach
     * StandInServer again.
     */
    private String savedBase;

    @After
    public void tearDown() {
        HTTPQueue.clear();
        if (savedBase != null) {
            System.setProperty("unisdk.base_url", savedBase);
        }
    }

    @Test
    public void failedPostIsStoredAndResentWhenTheServerAnswers() throws Exception {
        StandInServer.start();
        savedBase = System.getProperty("unisdk.base_url");
        // Nothing listens on a port just freed: the first send fails.
        int closedPort;
        // Binding port 0 lets the system pick a free port. Closing the socket at the end of the
        // try leaves that port with no listener.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("unisdk.base_url", "http://127.0.0.1:" + closedPort + "/unisdk");

        Context ctx = RuntimeEnvironment.getApplication();
        final BlockingQueue<String> results = new LinkedBlockingQueue<String>();
        HTTPQueue queue = HTTPQueue.getInstance("RetryTest");
        queue.init(ctx, new HTTPCallback() {
            @Override
            public boolean processResult(String result, String transParam) {
                results.add(result);
                // A failed send arrives as an empty string, and returning true for it leads to the
                // post being kept for resend.
                return result.isEmpty();
            }
        });
        // The send fails because of the base URL set above, whatever host this URL names.
        queue.post("https://applog.logs-main.example/client/sdk/clientlog", "{\"gameid\":\"g9\"}", true, null);
        // items are sent one at a time: a second item's callback runs once the failed post is stored
        final CountDownLatch stored = new CountDownLatch(1);
        HTTPQueue.QueueItem marker = HTTPQueue.NewQueueItem();
        marker.url = "http://127.0.0.1:" + closedPort + "/";
        marker.callback = new HTTPCallback() {
            @Override
            public boolean processResult(String result, String transParam) {
                stored.countDown();
                return false;
            }
        };
        queue.addItem(marker);
        // The failed post reaches the callback with an empty result, and the marker's callback
        // then confirms it was stored.
        assertEquals("", results.poll(30, TimeUnit.SECONDS));
        assertTrue(stored.await(30, TimeUnit.SECONDS));
        String resend = ctx.getSharedPreferences("HTTPQ_RetryTest", Context.MODE_PRIVATE).getString("resend", "");
        assertTrue(resend.length() > 0);

        // With the base URL restored, checkResend sends the stored post. The reply must be JSON
        // with code 200, and afterwards the resend key must be empty.
        System.setProperty("unisdk.base_url", savedBase);
        queue.checkResend();
        JSONObject reply = new JSONObject(results.poll(30, TimeUnit.SECONDS));
        assertEquals(200, reply.getInt("code"));
        assertEquals("", ctx.getSharedPreferences("HTTPQ_RetryTest", Context.MODE_PRIVATE).getString("resend", ""));
    }

    @Test
    public void postStillQueuedAtCloseIsSentAfterTheNextInit() throws Exception {
        StandInServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        HTTPQueue queue = HTTPQueue.getInstance("CloseTest");
        queue.init(ctx, null);
        // items are sent one at a time: while the first one's callback runs, the post waits in the queue
        final CountDownLatch busy = new CountDownLatch(1);
        // This latch is never counted down, so the first callback blocks for up to 30 seconds and
        // keeps the queue busy.
        final CountDownLatch never = new CountDownLatch(1);
        HTTPQueue.QueueItem first = HTTPQueue.NewQueueItem();
        first.url = "https://applog.logs-main.example/client/sdk/clientlog";
        first.callback = new HTTPCallback() {
            @Override
            public boolean processResult(String result, String transParam) {
                busy.countDown();
                try {
                    never.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // close stops it
                }
                return false;
            }
        };
        queue.addItem(first);
        assertTrue(busy.await(30, TimeUnit.SECONDS));
        // The post cannot go out while the callback blocks, so it is still waiting in the queue
        // when close is called.
        queue.post("https://applog.logs-main.example/client/sdk/clientlog", "{\"gameid\":\"g9\"}", true, null);
        // close must save the waiting post, because the next instance is expected to send it.
        queue.close();

        // the next start
        HTTPQueue.clear();
        final BlockingQueue<String> results = new LinkedBlockingQueue<String>();
        // clear drops the cached instance, so getInstance builds a new one. Its init alone, with
        // no new post, must deliver the saved post's 200 reply to this callback.
        HTTPQueue.getInstance("CloseTest").init(ctx, new HTTPCallback() {
            @Override
            public boolean processResult(String result, String transParam) {
                results.add(result);
                return false;
            }
        });
        String result = results.poll(30, TimeUnit.SECONDS);
        assertTrue(result != null);
        assertEquals(200, new JSONObject(result).getInt("code"));
    }
}
