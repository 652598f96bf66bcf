/*
 * Requests a verification code for a mobile number. The constructor stores the number and code
 * type and starts the task at once, the background step sends a MobileCodeRequest with the device
 * id, and the result is mapped to one of three MobileCodeCallback methods.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerCodes;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.MobileCodeRequest;
import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.login.netcallback.TaskResult;

public class MobileCodeTask extends BaseTask<Void> {
    
    public interface MobileCodeCallback {
        public void onSuccess();
        public void onFailure(String message);
        public void onError(String message, ServerException.ServerErrorInfo response);
    }

    private String mobile;
    private int codeType;

    private MobileCodeCallback callback;

    public MobileCodeTask(Activity activity, String userName, String accountKey,
            String mobile, int codeType, MobileCodeCallback callback) {
        super(activity, userName, accountKey, null);
        this.mobile = mobile;
        this.codeType = codeType;
        this.callback = callback;
        // The task starts inside the constructor, so the fields must be assigned before this call.
        super.execute();
    }

    protected Void execute(TaskExecutor task) throws ServerException
    {
        ServerClient<Void> client = new ServerClient<Void>(activity, userName, accountKey);

        MobileCodeRequest request = new MobileCodeRequest(task.getPayConfig().deviceId, mobile, codeType);
        client.send(request);

        return null;
    }

    @Override
    protected void onTaskResult(
            TaskResult.Result result,
            RequestCallback callback) {
        super.onTaskResult(result, callback);

        // Success calls onSuccess, and generic server error codes call onFailure with the message.
        // Any other failure calls onError with the result's extra when it is a ServerErrorInfo,
        // and with null when the extra is missing or of another type.
        if (result.succeeded) {
            this.callback.onSuccess();
        } else if (ServerCodes.isGenericError(result.code)) {
            this.callback.onFailure(result.message);
        } else {
            ServerException.ServerErrorInfo errorInfo = null;

            try {
                errorInfo = (ServerException.ServerErrorInfo)result.extra;
            } catch (ClassCastException e) {
            } catch (NullPointerException e) {
            }

            this.callback.onError(result.message, errorInfo);
        }
    }

    @Override
    protected Object runInBackground(TaskExecutor task)
            throws ServerException {
        return execute(task);
    }

}
