package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.ApiManager;
import com.netease.mpay.GetCredentialsCallback;
import com.netease.mpay.GetCredentialsErrCode;

import java.util.HashMap;

/**
 * Requests login credentials. It keeps its own credentials callback in ApiManager's credentials
 * registry under a separate id, alongside AuthIntent's. handleResult reports a credentials result
 * to that callback and then finishes the activity. It does not use AuthIntent's login processing.
 */
public class GetCredentialsIntent extends AuthIntent {

    /**
     * This id is separate from the inherited callbackId, and -1 stands for no callback.
     */
    public long callbackId3;
    public GetCredentialsCallback getCredentialsCallback;

    public GetCredentialsIntent(Intent it) {
        super(it);
        callbackId3 = getLong(it, ExtraKey.GET_CREDENTIALS_CALLBACK_ID);
        getCredentialsCallback = callbackId3 == -1 ? null : ApiManager.getInstance().credentialsCallbacks.get(callbackId3);
    }

    public GetCredentialsIntent(GameIntentArgs args, GetCredentialsCallback getCredentialsCallback) {
        // No authentication callback, uid or guest binding is passed up.
        super(args, null, null, false);
        callbackId3 = getCredentialsCallback == null ? -1 : ApiManager.getInstance().credentialsCallbacks
                .add(getCredentialsCallback);
        this.getCredentialsCallback = getCredentialsCallback;
    }

    @Override
    public void handleResult(Activity activity, ActivityResult result) {
        // A ResultCredentials yields a map holding its code under "code". Any other result reports
        // GET_CREDENTIAL_FAILED.
        if (getCredentialsCallback != null) {
            if (result instanceof ResultCredentials) {
                final String code = ((ResultCredentials) result).credentialsCode;
                // The map is an anonymous HashMap subclass that fills itself in its initializer
                // block.
                HashMap<String,String> map = new HashMap<String,String>(){
                    {
                        put("code",code);
                    }
                };
                getCredentialsCallback.onSuccess(map);
            } else {
                getCredentialsCallback.onFail(GetCredentialsErrCode.GET_CREDENTIAL_FAILED);
            }
        }
        // The activity finishes whether or not a callback is set.
        result.finishActivity(activity);
    }

    @Override
    protected void putExtras(Bundle output) {
        // The inherited extras are written first, then the credentials id, and only when that id
        // is not -1.
        super.putExtras(output);

        if (callbackId3 != -1) {
            output.putLong(ExtraKey.GET_CREDENTIALS_CALLBACK_ID.toKeyString(), callbackId3);
        }
    }
}
