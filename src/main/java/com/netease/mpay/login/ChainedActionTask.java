/*
 * Links two server calls for a RealnameTask delegate. It first requests a ticket using the
 * delegate's name, id card and type, then passes the ticket to delegate.execute. The constructor
 * runs delegate.init with the same activity, game and session. Failures go first to
 * delegate.canRetry. If it declines, a dialog is shown: an ERR_RETRY code offers to start a new
 * ChainedActionTask with the same delegate, while other codes, or cancel, end in
 * delegate.onFailed.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.content.DialogInterface;

import com.netease.mpay.R;
import com.netease.mpay.login.netcallback.BaseTask;
import com.netease.mpay.login.netcallback.RequestCallback;
import com.netease.mpay.login.netcallback.TaskResult;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.request.RealnameTicketRequest;
import com.netease.mpay.server.response.AlipayOrderResponse;
import com.netease.mpay.widget.Alerter;

/**
 * 进行两个后台接口之间的衔接，需要和RealnameTask配合使用
 *
 */
public class ChainedActionTask extends BaseTask<AlipayOrderResponse> {

    /**
     * Supplies the request data and receives the result; it is shared with any retry task created
     * from the failure dialog.
     */
    private RealnameTask delegate;

    /**
     * @param activity      Activity对象
     * @param userName      游戏的userName
     * @param sessionId     用户sessionId
     * @param delegate      RealnameTask对象
     */
    public ChainedActionTask(Activity activity, String userName, String sessionId, RealnameTask delegate) {
        // BaseTask gets a null callback; onTaskResult routes results to the delegate instead.
        super(activity, userName, sessionId, null);
        super.showLoading();
        this.delegate = delegate;
        this.delegate.init(activity, userName, sessionId);
    }


    protected AlipayOrderResponse fetchResult(TaskContext context) throws ServerException {
        // The session is looked up by the delegate's realName (the uid) and stored on the delegate
        // with it before the request, so finishWithStatus can later persist it and the manual
        // screen open for that account.
        delegate.setSession(delegate.realName,
                context.accountManager.getAccountStore().getAccount(delegate.realName));
        return new ServerClient<AlipayOrderResponse>(activity, userName, sessionId).request(new RealnameTicketRequest(context
                .getDeviceInfo().deviceId, delegate.realName, delegate.idCard, delegate.getType()));
    }

    @Override
    protected Object runInBackground(TaskContext context) throws ServerException {
        return fetchResult(context);
    }


    @Override
    protected void onTaskResult(TaskResult.Result handler, RequestCallback callback) {
        // The callback argument is ignored and replaced with one that drives the delegate.
        super.onTaskResult(handler, new RequestCallback<AlipayOrderResponse>() {

            @Override
            public void onFailure(final ErrorCode2 code, final String message) {

                // A true result means the delegate handled the failure itself, so no dialog is
                // shown. SetRealnameTask, for example, opens the manual screen for
                // ERR_ROLLBACK_REALNAME.
                if (delegate.canRetry(code, message)) {
                    return;
                }

                //弹出对话框
                if (ErrorCode2.ERR_RETRY == code) {
                    new Alerter(activity).showMessageDialog(message, activity.getString(R.string.netease_mpay__retry),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The retry builds a new task with the same delegate, so init
                                    // runs again and fetchResult looks the session up again.
                                    new ChainedActionTask(activity, userName, sessionId, delegate).execute();
                                }
                            }, activity.getString(R.string.netease_mpay__cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    delegate.onFailed(code, message);
                                }
                            }, false);
                } else {
                    new Alerter(activity).showAlertWithListener(message, activity.getString(R.string.netease_mpay__ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    delegate.onFailed(code, message);
                                }
                            });
                }
            }

            @Override
            public void onSuccess(AlipayOrderResponse response) {
                // Only the ticket token is handed on; what happens next is up to the delegate's
                // execute.
                delegate.execute(response.token);
            }
        });
    }
}
