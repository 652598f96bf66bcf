/*
 * Checks that ApiService calls made through LiveDataCallAdapterFactory come back as ApiResponse
 * values, both from StandInServer and from a port with no server. api builds a Retrofit with a
 * plain OkHttpClient, Gson and the factory. The local await turns the LiveData it returns into its
 * first non-null value. A reply the server gives keeps the server's state code, while a failed
 * call or an HTTP error reply is expected to carry 4000000 and no data. The last test reaches the
 * server through LogReporter2 and reads AppApiHandler's event log.
 */
package com.netease.plus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.google.gson.JsonObject;
import com.netease.plus.AppRun;
import com.netease.plus.api.ApiResponse;
import com.netease.plus.api.ApiService;
import com.netease.plus.vo.PromotionInfo;
import com.netease.plus.vo.UserInfo;
import com.netease.plus.vo.VersionControl;

import java.net.ServerSocket;
import java.util.List;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppApiHandler;

@RunWith(RobolectricTestRunner.class)
public class LiveDataCallAdapterTest extends AppRun {

    /** The Retrofit of NetworkModule.provideRetrofit, without its header interceptor. */
    private static ApiService api(String baseUrl) {
        // Retrofit rejects a base URL that does not end in a slash, which is why the closed-port
        // URL below adds one.
        return new Retrofit.Builder()
                .client(new OkHttpClient())
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                .build()
                .create(ApiService.class);
    }

    private static <T> T await(LiveData<T> live) throws InterruptedException {
        // LiveData calls onActive only once it has an active observer, and observeForever counts
        // as one without a lifecycle; the empty observer only makes the LiveData active, and the
        // value is then polled until non-null.
        live.observeForever(v -> { });
        await(() -> live.getValue() != null);
        return live.getValue();
    }

    @Test
    public void standInReplyBecomesData() throws Exception {
        // the stand-in's seed release again (AppUpdateTest publishes a newer one)
        AppApiHandler.current().publishRelease("130", "", "0", "0,1", 1, "New version", "Faster pages and fixes.");
        // The fields checked below are the ones just published: version 130, an empty minimum,
        // update mode 0, networks "0,1" and pop mode 1.
        ApiResponse<VersionControl> reply = await(api(System.getProperty("plus.api.base_url")).getVersionControl());

        assertEquals(2000000L, reply.getState().getCode());
        VersionControl control = reply.getData();
        assertEquals("130", control.version);
        assertEquals("", control.minVersion);
        assertEquals("0", control.updateMode);
        assertEquals("0,1", control.network);
        assertEquals(Integer.valueOf(1), control.popMode);
        // The download link is built on the same base URL this test reads from plus.api.base_url.
        assertTrue(control.downloadUrl.startsWith(System.getProperty("plus.api.base_url")));
    }

    @Test
    public void serverErrorKeepsItsCodeAndFailedCallGets4000000() throws Exception {
        // No user is signed in, so the server refuses; its NOT_SIGNED_IN code passes through
        // unchanged and the data stays null.
        ApiResponse<UserInfo> refused = await(api(System.getProperty("plus.api.base_url")).getUserInfo(3));
        assertEquals(AppApiHandler.NOT_SIGNED_IN, refused.getState().getCode());
        assertNull(refused.getData());

        int closedPort;
        // Port 0 makes the system pick a free port; once the socket closes nothing listens there,
        // so the connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ApiResponse<VersionControl> failed = await(api("http://127.0.0.1:" + closedPort + "/").getVersionControl());
        assertEquals(4000000L, failed.getState().getCode());
        assertNull(failed.getData());
    }

    @Test
    public void httpErrorReplyGets4000000() throws Exception {
        // the stand-in serves no promotion tokens: it answers 404
        ApiResponse<PromotionInfo> missing = await(api(System.getProperty("plus.api.base_url")).recognizePromotionToken("PLUS-1"));
        assertEquals(4000000L, missing.getState().getCode());
        assertNull(missing.getData());
    }

    @Test
    public void clickLogReachesServerDecoded() throws Exception {
        // The size of this list before the report is the baseline the await below compares
        // against.
        List<JsonObject> before = AppApiHandler.current().events();

        LogReporter2.reportButtonClick(api(System.getProperty("plus.api.base_url")), "share_button", "Share & go",
                "personal");

        await(() -> AppApiHandler.current().events().size() > before.size());
        List<JsonObject> events = AppApiHandler.current().events();
        // The newest event is taken as this click's, which holds while nothing else logs in
        // between.
        JsonObject event = events.get(events.size() - 1);
        assertEquals("AppClick", event.get("op").getAsString());
        // The click's fields sit in the nested "d" object, next to the "op" name.
        JsonObject d = event.getAsJsonObject("d");
        assertNotNull(d);
        assertEquals("share_button", d.get("element_id").getAsString());
        assertEquals("Share & go", d.get("element_content").getAsString());
        assertEquals("button", d.get("element_type").getAsString());
    }
}
