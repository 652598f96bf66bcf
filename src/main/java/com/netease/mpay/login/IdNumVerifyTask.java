/*
 * Verifies a real name and ID number on the server and reports the outcome to a VerifyCallback
 * rather than a BaseTask callback. When the server rejects the request, verifyIdentity reads an
 * invalid_field entry from the error data and records which input was wrong. The failure handler
 * in onTaskResult later reads that field and passes it on with the error code and message.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.RealnameVerifyRequest;
import com.netease.mpay.server.response.RealnameResponse;

import org.json.JSONObject;

public class IdNumVerifyTask extends BaseTask<RealnameResponse> {

    /**
     * Names which input the server flagged as wrong.
     */
    public enum InvalidField {
        ID_NUM, REALNAME
    }

    public interface VerifyCallback {
        public void onVerifySuccess(RealnameResponse response);

        public void onVerifyError(RequestCallback.ErrorCode2 code, String message, InvalidField field);
    }

    String realName;
    String idNum;
    String phoneNumber;
    String token;
    String captcha;
    /**
     * Stays null unless a ServerException's data names id_num or realname; any other or missing
     * value leaves it null.
     */
    private InvalidField invalidField;
    private VerifyCallback listener;

    public IdNumVerifyTask(Activity activity, String userName, String sessionId,
            String realName, String idNum, String phoneNumber, String token, String captcha,
            VerifyCallback listener) {
        // No RequestCallback is given to BaseTask; results reach listener through onTaskResult.
        super(activity, userName, sessionId, null);
        this.realName = realName;
        this.idNum = idNum;
        this.phoneNumber = phoneNumber;
        this.token = token;
        this.captcha = captcha;
        this.invalidField = null;
        this.listener = listener;
    }

    protected RealnameResponse verifyIdentity(TaskContext context) throws ServerException {
        try {
            return new ServerClient<RealnameResponse>(activity, userName, sessionId).request(new RealnameVerifyRequest(
                    context.getDeviceInfo().deviceId, realName, idNum, phoneNumber, token, captcha));
        } catch (ServerException e) {
            // For example, data holding invalid_field "id_num" sets ID_NUM, and "realname" sets
            // REALNAME; a missing key or null data matches neither case.
            String invalidField = null;
            JSONObject data = e.getData();
            if (data != null) {
                invalidField = data.optString("invalid_field");
            }
            if (TextUtils.equals(invalidField, "id_num")) {
                this.invalidField = InvalidField.ID_NUM;
            } else if (TextUtils.equals(invalidField, "realname")) {
                this.invalidField = InvalidField.REALNAME;
            }

            // The exception is rethrown so the task still fails; this block only records the
            // field.
            throw e;
        }
    }

    @Override
    protected void onTaskResult(com.netease.mpay.login.netcallback.TaskResult.Result handler,
            com.netease.mpay.login.netcallback.RequestCallback callback) {
        super.onTaskResult(handler, new RequestCallback<RealnameResponse>() {
            @Override
            public void onFailure(ErrorCode2 code, String message) {
                // A null listener means the result is dropped without notice.
                if (listener != null) {
                    listener.onVerifyError(code, message, invalidField);
                }
            }

            @Override
            public void onSuccess(RealnameResponse response) {
                if (listener != null) {
                    listener.onVerifySuccess(response);
                }
            }
        });
    }

    @Override
    protected Object runInBackground(TaskContext context) throws ServerException {
        return verifyIdentity(context);
    }
}
