/*
 * Runs a login that may have to wait in a server-side queue, and yields a TaskResult holding the
 * token on success. handle sends the first request on a background executor. Each response is
 * parsed as a DomainTokenResponse, whose state decides whether to finish, show or update the queue
 * dialog, or fail. The 'enter' response is kept so that retries carry its key and domain. A
 * finished flag under the class lock turns late responses into no-ops, and finish also dismisses
 * the dialog on the UI thread.
 */
package com.netease.mpay.server.task;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.server.ServerCodes;
import com.netease.mpay.server.request.queue.ServerRequest;
import com.netease.mpay.server.response.token.DomainTokenResponse;
import com.netease.mpay.view.widget.QueueBoardDialog;
import com.netease.mpay.widget.TaskExecutor;
import com.netease.mpay.widget.UiUtils;
import com.netease.mpay.widget.network.ResourceException;
import com.netease.mpay.widget.network.TimeSync;
import com.netease.mpay.widget.network.WebRequest;

import org.json.JSONException;

public class QueueLoginTask extends ServerTask<String, TaskResult> {

    private final String networkErrorMessage;
    private DomainTokenResponse enterResponse;
    private QueueBoardDialog queueDialog;
    private TimeSync.RequestCallback pollingCallback;
    /**
     * Set by finish and read by onResponse, both under the QueueLoginTask.class lock. finish can
     * come from the dialog's cancel listener on the UI thread as well as from request callbacks.
     */
    private Boolean finished;

    public QueueLoginTask(Activity caller, String userId, String token) {
        super(caller, userId, token);

        this.networkErrorMessage = caller.getString(R.string.netease_mpay__network_err_server_status);
        this.enterResponse = null;
        this.queueDialog = null;
        this.pollingCallback = null;

        finished = false;
    }

    /**
     * Marks the task finished before publishing the result, so a response still in flight is
     * dropped. The UI runnable re-checks the activity and the dialog because either may change
     * between posting and running. It clears the field, so a later finish skips the dismiss.
     */
    private void finish(TaskResult result) {
        synchronized (QueueLoginTask.class) {
            finished = true;
        }

        setResult(result);

        if (!UiUtils.isActivityDestroyed(resultHolder) && null != queueDialog) {
            resultHolder.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    do {
                        if (UiUtils.isActivityDestroyed(resultHolder) || null == queueDialog)
                            break;

                        queueDialog.dismiss();
                        queueDialog = null;
                    } while (false);

                }
            });
        }
    }

    /**
     * Adds the key and domain from an earlier 'enter' response when one is given. The request goes
     * to TimeSync with a 10 s connect and 30 s read timeout. A ResourceException ends the task
     * with the generic network error.
     */
    private void submitRequest(String action, DomainTokenResponse enterResponse, TimeSync.RequestCallback callback) {
        ServerRequest request = new ServerRequest(action);

        if (null != enterResponse) {
            request.setDomainInfo(enterResponse.key, enterResponse.domain);
        }

        try {
            TimeSync.getInstance().submit(
                    new WebRequest(request.getUrl(), request.buildParams(resultHolder, userId), request.buildHeaders(resultHolder), request.buildAuthParams(resultHolder, userId, token, null))
                            .setConnectTimeout(10 * 1000).setReadTimeout(30 * 1000)
                            .setCallback(callback));
        } catch (ResourceException e) {
            finish(new TaskResult.ResultFactory().error(this.networkErrorMessage));
        }
    }

    @Override
    protected void handle(final String action) {
        pollingCallback = new TimeSync.RequestCallback() {
            // Creates the dialog on the first call, and its cancel button finishes the task with a
            // cancelled result. Later calls only update rank and wait time. The call is skipped
            // when the activity is destroyed.
            private void showQueueBoard(Activity activity, final long rank, final long time) {
                if (UiUtils.isActivityDestroyed(activity)) {
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null == queueDialog) {
                            queueDialog = new QueueBoardDialog(resultHolder, rank, time, new QueueBoardDialog.QueueBoardCancelListener() {
                                @Override
                                public void onCancel() {
                                    finish(new TaskResult.ResultFactory().cancelled());
                                }
                            });
                            queueDialog.show();
                        } else {
                            queueDialog.updateWaitData(rank, time);
                        }
                    }
                });
            }

            @Override
            public void onRetry() {
                if (enterResponse != null && pollingCallback != null) {
                    submitRequest(action, enterResponse, pollingCallback);
                } else {
                    finish(new TaskResult.ResultFactory().error(networkErrorMessage));
                }
            }

            @Override
            public synchronized void onResponse(int httpStatusCode, String response) {
                synchronized (QueueLoginTask.class) {
                    if (finished) return;
                }

                try {
                    do {
                        if (!ServerCodes.isValid(httpStatusCode)) {
                            break;
                        }

                        DomainTokenResponse enterResponse = new DomainTokenResponse(response);

                        if (TextUtils.equals(enterResponse.state, "success")) {
                            finish(new TaskResult.ResultFactory().success(enterResponse.token));
                            return;
                        }

                        if (TextUtils.equals(enterResponse.state, "enter")) {
                            // The local enterResponse shadows the field; this assignment is what
                            // onRetry later reads.
                            QueueLoginTask.this.enterResponse = enterResponse;

                            showQueueBoard(resultHolder, enterResponse.rank, enterResponse.time);

                            return;
                        }

                        if (TextUtils.equals(enterResponse.state, "queuing")) {
                            showQueueBoard(resultHolder, enterResponse.rank, enterResponse.time);

                            return;
                        }

                        finish(new TaskResult.ResultFactory().error(enterResponse.description));
                        return;
                    } while (false);
                } catch (JSONException e) {
                    // reported below as a network error
                }

                finish(new TaskResult.ResultFactory().error(networkErrorMessage));
            }

            @Override
            public void onFailure() {
                finish(new TaskResult.ResultFactory().error(networkErrorMessage));
            }

            @Override
            public boolean isDone() {
                return QueueLoginTask.this.getResult() != null;
            }
        };

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                submitRequest(action, null, pollingCallback);
            }
        });
    }
}
