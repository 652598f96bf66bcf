/*
 * Tests QrSignStatusTask against a freshly started StandInServer. The user logs in with a ticket
 * to get a token, applies for a contract through ServerClient and polls the QR sign state before
 * and after MpayHandler signs it. Each async task reports into a one-slot array that waitFor polls
 * until the slot is filled.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.QrSignStatusTask;
import com.netease.mpay.login.TicketLoginTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.request.ContractApplyRequest;
import com.netease.mpay.server.response.ContractApplyResponse;
import com.netease.mpay.server.response.LoginResponse3;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.MpayHandler;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class QrSignStatusTest {

    @After
    public void tearDown() {
        RequestCache.getInstance(null).clearInstance();
    }

    /**
     * The slot is filled by a callback running on the main looper, so each of the 250 rounds idles
     * the looper after a 20 ms sleep. If nothing arrives, the slot stays null.
     */
    private static void waitFor(Object[] box) throws InterruptedException {
        for (int i = 0; i < 250 && box[0] == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Runs one status task. It returns the QrSignState on success or the failure message on
     * failure, so an assertEquals against a state shows the message when the request fails.
     */
    private static Object poll(FragmentActivity game, String uid, String qrToken) throws InterruptedException {
        final Object[] state = new Object[1];
        new QrSignStatusTask(game, "g1", uid, qrToken, false, new RequestCallback<QrSignStatusTask.QrSignState>() {
            @Override
            public void onSuccess(QrSignStatusTask.QrSignState result) {
                state[0] = result;
            }

            @Override
            public void onFailure(ErrorCode2 code, String message) {
                state[0] = message;
            }
        }).execute();
        waitFor(state);
        return state[0];
    }

    /** A contract applied for by QR code turns from not scanned to signed once the user's pay app signs it. */
    @Test
    public void qrContractBecomesSigned() throws Exception {
        ServerUrls.setServerUrl(StandInServer.start().url());
        String uid = MpayHandler.register("qs@example.com", "pw1");
        FragmentActivity game = WebPagesTest.game();
        final Object[] box = new Object[1];
        box[0] = null;
        // Contract requests need a token, so the test logs in first with a ticket that MpayHandler
        // creates for the uid.
        new TicketLoginTask(game, "g1", "login", null, MpayHandler.createTicket(uid), new BaseLoginTask.LoginCallback() {
            @Override
            public void onSuccess(String key, LoginResponse3 response) {
                box[0] = response;
            }

            @Override
            public void onFailure(RequestCallback.ErrorCode2 error, String message) {
                box[0] = message;
            }
        }).execute();
        waitFor(box);
        // If the login failed, the slot holds a String message and this cast throws a
        // ClassCastException.
        String token = ((LoginResponse3) box[0]).token;

        ContractApplyResponse apply = new ServerClient<ContractApplyResponse>(game, "g1", uid)
                .request(new ContractApplyRequest("d1", uid, token, 2));
        // The token returned by the apply request identifies this contract's QR code in every
        // status poll.
        String qrToken = apply.getToken();
        assertEquals(QrSignStatusTask.QrSignState.NO_SIGN_QR_CODE_NO_SCAN, poll(game, uid, qrToken));
        MpayHandler.scanContractQrcode(qrToken, true);
        // The same token, polled again after the scan, now reports SIGNED.
        assertEquals(QrSignStatusTask.QrSignState.SIGNED, poll(game, uid, qrToken));
    }
}
