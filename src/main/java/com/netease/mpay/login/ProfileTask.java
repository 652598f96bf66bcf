/*
 * Fetches a profile for a device in the background. The constructor stores the user name and
 * password, then calls pauseTask. runInBackground sends a ProfileRequest and, only when the reply
 * is ok, fills displayName from the normalized nickname of the context's account. The response
 * then goes to the callback.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.ProfileRequest;
import com.netease.mpay.server.response.ProfileResponse;
import com.netease.mpay.widget.StringUtils;

public class ProfileTask extends BaseTask {
    private String userName;
    private String password;

    /**
     * The wildcard lets callers pass a callback typed with any ProfileResponse subclass.
     */
    public ProfileTask(Activity activity, String context, String commitId, String userName, String password, RequestCallback<? extends ProfileResponse> callback) {
        super(activity, context, commitId, callback);
        this.userName = userName;
        this.password = password;
        super.pauseTask();
    }

    protected ProfileResponse fetchProfile(BaseTask<ProfileResponse>.RunContext context) throws ServerException {
        ServerClient client = new ServerClient(this.context, this.config, this.environment);
        ProfileResponse response = (ProfileResponse)client.execute(new ProfileRequest(this.config, context.getUser().deviceId, this.userName, this.password));
        // An error reply is returned as it is, without a displayName.
        if (response.isOk()) {
            response.displayName = StringUtils.normalize(context.getAccount().nickname);
        }
        return response;
    }

    @Override
    protected Object runInBackground(RunContext context) throws ServerException {
        return fetchProfile(context);
    }
}
