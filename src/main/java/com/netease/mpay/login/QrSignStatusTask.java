/*
 * Checks the signing status of a QR code identified by a token and reduces the server reply to one
 * of four states. A signStatus of 1 takes priority over any scan state. Otherwise scanStatus 0, 1
 * and 2 map to not scanned, scanned and expired, and any other value counts as not scanned. The
 * caller chooses at construction between showing loading and running silently.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.QrSignStatusRequest;
import com.netease.mpay.server.response.QrSignStatusResponse;

public class QrSignStatusTask extends AccountTask {
    public static enum QrSignState {
        NO_SIGN_QR_CODE_NO_SCAN,
        NO_SIGN_QR_CODE_SCANNED,
        NO_SIGN_QR_CODE_EXPIRED,
        SIGNED,
    }

    private String qrToken;

    public QrSignStatusTask(Activity activity, String userName, String sessionId, String qrToken,
            boolean showLoading, RequestCallback<QrSignState> callback) {
        super(activity, userName, sessionId, callback);
        this.qrToken = qrToken;

        if (showLoading) {
            super.showLoading();
        } else {
            super.setSilent();
        }
    }

    protected QrSignState fetchSignState(TaskContext context) throws ServerException {
        ServerClient<QrSignStatusResponse> serverClient = new ServerClient<QrSignStatusResponse>(activity,
                userName, sessionId);
        QrSignStatusResponse response = serverClient.request(new QrSignStatusRequest(context.getDeviceInfo().deviceId,
                account.uid, account.token, qrToken));

        // For example, signStatus 1 with scanStatus 2 still returns SIGNED.
        if (1 == response.signStatus) {
            return QrSignState.SIGNED;
        }

        switch (response.scanStatus) {
            case 0:
                return QrSignState.NO_SIGN_QR_CODE_NO_SCAN;
            case 1:
                return QrSignState.NO_SIGN_QR_CODE_SCANNED;
            case 2:
                return QrSignState.NO_SIGN_QR_CODE_EXPIRED;
            // Unknown scan codes fall back to the not-scanned state instead of failing.
            default:
                return QrSignState.NO_SIGN_QR_CODE_NO_SCAN;
        }
    }

    @Override
    protected Object runForAccount(TaskContext context) throws ServerException {
        return fetchSignState(context);
    }
}
