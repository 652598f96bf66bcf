/*
 * Exercises routing by name, a session-signed request and the checking of reply signatures against
 * StandInServer. setUp starts the server, removes every registered controller and puts token
 * credentials on the root bus with no session id, so each test starts unregistered. route calls a
 * controller by name and blocks until its callback has set a result. await polls an
 * AtomicReference and runs main-looper tasks between polls, and the other test classes use it too.
 */
package com.netease.epay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.epay.sdk.base.core.UserCredentialsInternal;
import com.netease.epay.sdk.base.model.AccountInfoDto;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.network.Base64DataConverter;
import com.netease.epay.sdk.base.network.HttpClientManager;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.core.UserCredentials;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.train.IReceiver;
import com.netease.epay.sdk.train.Train;
import com.netease.epay.sdk.train.common.GetAccountInfoTk;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EpayNetworkTest {

    @Before
    public void setUp() {
        StandInServer.start();
        ControllerRouter.clearAllControllers();
        CustomerDataBus root = ControllerRouter.getRootBus();
        root.userCredentials = UserCredentials.initWithToken("tok-1", "player@example.com", "key").intern();
        // Clearing the session makes the register test's check that a session was set a real one.
        root.sessionId = null;
    }

    static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Polls up to 6000 rounds of 10 ms, about 60 s, and idles the main looper each round so
        // callbacks posted there can run. A value that is already set returns at once.
        for (int i = 0; i < 6000 && ref.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with "no answer" instead of returning null, so callers can use the result
        // directly.
        assertNotNull("no answer", ref.get());
        return ref.get();
    }

    static ControllerResult route(String name, JSONObject params) throws InterruptedException {
        final AtomicReference<ControllerResult> result = new AtomicReference<>();
        // The callback only stores the result, and waiting for it is left to await.
        ControllerRouter.route(name, RuntimeEnvironment.getApplication(), params, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult r) {
                result.set(r);
            }
        });
        return await(result);
    }

    @Test
    public void registerRoutedByNameRunsAndCallsBackWithSession() throws Exception {
        // isNeedUI is false, so register runs without any screen to drive.
        ControllerResult result = route("register", new JSONObject().put("isNeedUI", false));
        assertTrue(result.msg, result.isSuccess);
        CustomerDataBus bus = (CustomerDataBus) result.obj;
        assertNotNull(bus.sessionId);
        // The new session must show up both on the returned bus and on the root bus.
        assertEquals(bus.sessionId, ControllerRouter.getRootBus().sessionId);
        assertEquals(UserCredentialsInternal.LoginType.TOKEN, bus.getUserLoginType());
        // Once finished, the register controller is no longer listed under its name.
        assertTrue(ControllerRouter.getController("register") == null);
    }

    @Test
    public void sessionSignedRoundTripReturnsTheAccount() throws Exception {
        // Registering first gives this test a session for signing the next call.
        CustomerDataBus bus = (CustomerDataBus) route("register", new JSONObject().put("isNeedUI", false)).obj;
        final AtomicReference<Object> answer = new AtomicReference<>();
        // Both outcomes fill the answer, so await ends either way. A failure leaves a
        // NewBaseResponse, which the instanceof assertion then reports by its string form.
        Train.get(new GetAccountInfoTk()).exe(new IReceiver() {
            @Override
            protected void success(Object data) {
                answer.set(data);
            }

            @Override
            protected boolean fall(NewBaseResponse response, OtherCase otherCase) {
                answer.set(response);
                return true;
            }
        });
        Object data = await(answer);
        assertTrue(String.valueOf(data), data instanceof AccountInfoDto);
        // The account returned must be the one that registration put on the bus.
        assertEquals(bus.accountId, ((AccountInfoDto) data).accountInfo.accountId);
    }

    @Test
    public void tamperedReplySignatureIsRefused() throws Exception {
        // The request is built and sent by hand with the SDK's client and converter, so the raw
        // signed reply can be altered before the client decodes it.
        JSONObject req = new JsonBuilder().build(new JSONObject().put("configQuery", new org.json.JSONArray()));
        String url = System.getProperty("epay.base_url") + "query_config.data";
        Response reply = HttpClientManager.getClient().newCall(new Request.Builder().url(url)
                .post(Base64DataConverter.convertRequest(url, req)).build()).execute();
        // A response body can be read only once, so each later decode goes through a rebuilt
        // response.
        JSONObject signed = new JSONObject(reply.body().string());
        // Unaltered, the reply decodes to an operationResp of "000000".
        assertEquals("000000", new JSONObject(Base64DataConverter.convert(url, rebuild(reply, signed))).optString("operationResp"));
        // the reply's sign altered on the way: the client gives -106
        signed.put("sign", "0" + signed.getString("sign").substring(1));
        assertEquals("-106", new JSONObject(Base64DataConverter.convert(url, rebuild(reply, signed))).optString("operationResp"));
    }

    private static Response rebuild(Response r, JSONObject body) {
        // Keeps the original reply's status and headers and swaps in a new body with a null media
        // type.
        return r.newBuilder().body(ResponseBody.create(null, body.toString())).build();
    }
}
