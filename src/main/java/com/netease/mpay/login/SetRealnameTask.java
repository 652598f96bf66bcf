/*
 * Finishes a real-name flow once ChainedActionTask has fetched a ticket. If a realname API is
 * registered, execute passes it the ticket. Otherwise it opens the manual entry screen when mode
 * is 1, or reports 999. Results other than the manual screen go through finishWithStatus. That
 * method marks the stored session realname-set and saves it the first time a status counts as set,
 * then calls the SetRealnameCallback. The rollback error code also opens the manual screen instead
 * of a failure dialog.
 */
package com.netease.mpay.login;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.ApiManager;
import com.netease.mpay.MpayApi;
import com.netease.mpay.SetRealnameCallback;
import com.netease.mpay.data.AccountManager;
import com.netease.mpay.intent.GameIntent;
import com.netease.mpay.intent.SetRealnameIntent;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.realname.AgeResult;
import com.netease.mpay.realname.RealnameCallback;
import com.netease.mpay.realname.VerifyResult;

public class SetRealnameTask extends RealnameTask {

    int mode;
    SetRealnameCallback callback;

    /**
     *
     * @param realName              真实姓名
     * @param idCard                身份证号码
     * @param mode                  回退到手动输入时是否启动手动输入界面（1启动，其他不启动）
     * @param requestCode           手动输入时启动的界面的请求码
     * @param callback              回调接口
     */
    public SetRealnameTask(String realName, String idCard, int mode, Integer requestCode, SetRealnameCallback callback) {
        super(realName, idCard, requestCode);
        this.mode = mode;
        this.callback = callback;
    }

    /**
     * 回调实名状态
     * @param status 实名状态
     */
    private void finishWithStatus(int status) {
        // With no callback nothing is saved either, since this early return also skips the session
        // update.
        if (callback == null) {
            return;
        }

        // A null session, a session already marked, or a status that is not set all skip the save;
        // the flag is set before saving, so each session is saved at most once here.
        if (session != null && !session.realnameSet && MpayApi.RealnameStatus.isSet(status)) {
            session.realnameSet = true;
            new AccountManager(activity, userName).getAccountStore().saveAccount(session, sessionId, session.selected);
        }

        callback.onFinish(status);
    }

    /**
     * 显示手动输入的界面
     */
    private void startSetRealnameActivity() {
        // The same callback is handed to the launched screen, and requestCode from the constructor
        // becomes its request code.
        ActivityLauncher.launch(activity, ActivityLauncher.ActivityType.SetRealnameActivity, new SetRealnameIntent(
                new GameIntent.GameIntentArgs(userName, sessionId, ApiManager.getInstance().getConfig(userName)), callback),
                null, requestCode);
    }

    @Override
    int getType() {
        // Sent as the type field of the ticket request built in ChainedActionTask.
        return 1;
    }

    @Override
    void execute(String ticket) {
        if (ApiManager.getInstance().getRealnameApi() != null) {
            ApiManager.getInstance().getRealnameApi().verify(activity, ticket, new RealnameCallback() {
                @Override
                public void onAgeApiFinish(AgeResult result) {
                    // The age result is not examined; this path always reports 999.
                    finishWithStatus(999);
                }

                @Override
                public void onVerifyApiFinish(VerifyResult result) {
                    // 将验证结果转换为实名状态
                    int status;
                    // Mapping: null or -2 gives 999, -1 gives 1, 0 gives 0, 1 gives 2, and
                    // anything else gives 999; for example, status 1 reports 2.
                    if (result == null || -2 == result.status) {
                        status = 999;
                    } else if (-1 == result.status) {
                        finishWithStatus(1);
                        return;
                    } else if (result.status == 0) {
                        status = 0;
                    } else if (1 == result.status) {
                        status = 2;
                    } else {
                        status = 999;
                    }
                    finishWithStatus(status);
                }
            });
        } else if (1 == mode) {
            startSetRealnameActivity();
        } else {
            finishWithStatus(999);
        }
    }

    @Override
    boolean canRetry(RequestCallback.ErrorCode2 code, String message) {
        // Returning true tells ChainedActionTask the failure is handled, so it shows no dialog.
        if (RequestCallback.ErrorCode2.ERR_ROLLBACK_REALNAME == code) {
            startSetRealnameActivity();

            return true;
        }

        return false;
    }

    @Override
    void onFailed(RequestCallback.ErrorCode2 code, String message) {
        // Code and message are ignored; every final failure reports 999.
        finishWithStatus(999);
    }
}
