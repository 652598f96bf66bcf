/*
 * Runs one of two QR requests, chosen by which constructor built the task. With a qrType,
 * fetchQrInfo sends a plain or extra-parameter contract apply request using the account's uid and
 * token. With a uuid, the task instead sends a scan request and returns a LoginResponse2. A
 * non-null uuid always takes that second path in runForAccount.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.ApiRequest;
import com.netease.mpay.server.request.ContractApplyExtraRequest;
import com.netease.mpay.server.request.ContractApplyRequest;
import com.netease.mpay.server.request.QrcodeScanRequest;
import com.netease.mpay.server.response.ContractApplyResponse;
import com.netease.mpay.server.response.LoginResponse2;

public class QrCodeInfoTask extends AccountTask {
    private int qrType;
    private String extraParam;
    // a scanned code's uuid: the task then asks what the code is for
    private String uuid;

    public QrCodeInfoTask(Activity activity, String userName, String sessionId, int qrType,
            RequestCallback<ContractApplyResponse> callback) {
        super(activity, userName, sessionId, callback);

        this.qrType = qrType;
        this.extraParam = null;

        showLoading();
    }

    /**
     * The second argument goes where the other constructor passes userName, and the session id is
     * null; qrType stays 0 and is not used on this path.
     */
    public QrCodeInfoTask(Activity activity, String gameId, String uuid, RequestCallback<LoginResponse2> callback) {
        super(activity, gameId, null, callback);
        this.uuid = uuid;

        showLoading();
    }

    /**
     * Only affects the qrType path; the uuid path ignores it.
     */
    public QrCodeInfoTask setExtraParam(String extraParam) {
        this.extraParam = extraParam;

        return this;
    }

    protected ContractApplyResponse fetchQrInfo(TaskContext context) throws ServerException {
        ServerClient<ContractApplyResponse> serverClient = new ServerClient<ContractApplyResponse>(
                activity, userName, sessionId);

        ApiRequest<ContractApplyResponse> request;
        if (TextUtils.isEmpty(extraParam)) {
            request = new ContractApplyRequest(context.getDeviceInfo().deviceId, account.uid, account.token, qrType);
        } else {
            request = new ContractApplyExtraRequest(context.getDeviceInfo().deviceId, account.uid, account.token, qrType,
                    extraParam);
        }
        return serverClient.request(request);
    }

    @Override
    protected Object runForAccount(TaskContext context) throws ServerException {
        // The scan request carries only the uuid and device id, not the account's uid or token.
        if (uuid != null) {
            return new ServerClient<LoginResponse2>(activity, userName, sessionId).request(
                    new QrcodeScanRequest(uuid, context.getDeviceInfo().deviceId));
        }
        return fetchQrInfo(context);
    }
}
