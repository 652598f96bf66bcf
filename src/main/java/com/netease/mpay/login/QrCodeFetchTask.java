/*
 * Requests a QR code for the current account and renders it as a bitmap. fetchQrCode picks a plain
 * or an extra-parameter apply request, depending on whether setExtraParam supplied a non-empty
 * value. It treats a missing response or empty code text as a server error, then encodes the text
 * at the requested size. The result bundles the text, the response token and the bitmap for the
 * callback.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.data.config2.QrCodeEncoder;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.ApiRequest;
import com.netease.mpay.server.request.ContractApplyExtraRequest;
import com.netease.mpay.server.request.ContractApplyRequest;
import com.netease.mpay.server.response.ContractApplyResponse;

public class QrCodeFetchTask extends AccountTask {
    /**
     * Adds the rendered bitmap to the code text and token held by the parent result.
     */
    public static class QrCodeResult extends ContractApplyResponse.QrcodeResult {

        public Bitmap bitmap;

        QrCodeResult(String qrCodeText, String token, Bitmap bitmap) {
            super(qrCodeText, token);
            this.bitmap = bitmap;
        }
    }

    /**
     * Optional; when set to a non-empty value before the task runs, it switches the request to
     * ContractApplyExtraRequest.
     */
    private String extraParam;

    private int qrType;
    /**
     * Passed as both size arguments of encode.
     */
    private int size;

    public QrCodeFetchTask(Activity activity, String userName, String sessionId, int qrType,
            int size, RequestCallback<QrCodeResult> callback) {
        super(activity, userName, sessionId, callback);
        this.qrType = qrType;
        this.size = size;

        showLoading();
    }

    /**
     * Returns this so it can be chained before execute; null or empty keeps the plain request.
     */
    public QrCodeFetchTask setExtraParam(String extraParam) {
        this.extraParam = extraParam;

        return this;
    }

    protected QrCodeResult fetchQrCode(TaskContext context) throws ServerException {
        ServerClient<ContractApplyResponse> serverClient = new ServerClient<ContractApplyResponse>(
                activity, userName, sessionId);
        ApiRequest<ContractApplyResponse> request;
        if (TextUtils.isEmpty(extraParam)) {
            request = new ContractApplyRequest(context.getDeviceInfo().deviceId, account.uid, account.token, qrType);
        } else {
            request = new ContractApplyExtraRequest(context.getDeviceInfo().deviceId, account.uid, account.token, qrType,
                    extraParam);
        }
        ContractApplyResponse response = serverClient.request(request);

        if (response == null || TextUtils.isEmpty(response.getQrCode())) {
            // A null response and an empty code text both end as a ServerAbortException carrying
            // the generic network-error message.
            throw new ServerException.ServerAbortException().withMessage(activity.getString(R.string.netease_mpay__network_err_server));
        }

        String qrCodeText = response.getQrCode();
        String token = response.getToken();

        // A new AccountManager is built here only to obtain the encoder.
        QrCodeEncoder encoder = new AccountManager(activity, userName).getQrCodeEncoder();
        Bitmap qrCode = encoder.encode(response.getQrCode(), size, size, false, true);
        QrCodeResult qrCodeResult = new QrCodeResult(qrCodeText, token, qrCode);
        return qrCodeResult;
    }

    @Override
    protected Object runForAccount(TaskContext context) throws ServerException {
        return fetchQrCode(context);
    }
}
