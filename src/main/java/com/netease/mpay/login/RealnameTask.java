package com.netease.mpay.login;

import android.app.Activity;

import com.netease.mpay.data.model.AccountInfo;
import com.netease.mpay.login.netcallback.RequestCallback;

/**
 * Base for real-name tasks: fields are filled in stages through the constructor, init and
 * setSession before execute.
 */
public abstract class RealnameTask {

    String realName;
    String idCard;

    String userName;
    String idNumber;

    Activity activity;
    Integer requestCode;

    String sessionId;
    AccountInfo session;

    RealnameTask(String realName, String idCard, Integer requestCode) {
        this.realName = realName;
        this.idCard = idCard;
        this.requestCode = requestCode;
    }

    void init(Activity activity, String userName, String idNumber) {
        this.activity = activity;
        this.userName = userName;
        this.idNumber = idNumber;
    }

    void setSession(String sessionId, AccountInfo session) {
        this.sessionId = sessionId;
        this.session = session;
    }

    abstract int getType();

    /**
     * Subclasses report their results through their own callback rather than returning a value.
     */
    abstract void execute(String accessToken);

    abstract boolean canRetry(RequestCallback.ErrorCode2 code, String msg);

    abstract void onFailed(RequestCallback.ErrorCode2 code, String msg);
}
