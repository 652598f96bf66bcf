/*
 * Turns a finished TaskResult into a yes/no decision on retrying. Success gives true. A status-2
 * result, as made by cancelled(), gives false without asking, and so does an error with an empty
 * message. An error with a message shows a dialog whose Retry and Cancel buttons set true and
 * false.
 */
package com.netease.mpay.server.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.widget.Alerter;

public class RetryDialogTask extends ServerTask<TaskResult, Boolean> {

    public RetryDialogTask(Activity caller, String userId, String token) {
        super(caller, userId, token);
    }

    @Override
    protected void handle(TaskResult param) {
        boolean reqResult = false;

        do {
            if (param.isSuccess()) {
                reqResult = true;
                break;
            }

            if (param.isQueued()) {
                break;
            }

            if (!param.isError()) {
                return;
            }

            final String message = param.getErrorMessage();

            if (TextUtils.isEmpty(message)) {
                break;
            }

            // Here the result is set later by a dialog button, so this path returns without
            // reaching the setResult below. execute keeps waiting until the user presses a button.
            resultHolder.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resultHolder.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new Alerter(resultHolder).showMessageDialog(message,
                                    resultHolder.getString(R.string.netease_mpay__retry),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            setResult(true);
                                        }
                                    }, resultHolder.getString(R.string.netease_mpay__cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            setResult(false);
                                        }
                                    }, false);
                        }
                    });
                }
            });
            return;
        } while (false);

        setResult(reqResult);
    }


}
