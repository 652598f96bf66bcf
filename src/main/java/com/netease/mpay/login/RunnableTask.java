/*
 * Runs a Runnable on the background step of AsyncTaskBase: doInBackground hands the params to
 * runTask, which calls run and returns null.
 */
package com.netease.mpay.login;

import com.netease.mpay.login.netcallback.AsyncTaskBase;

public class RunnableTask extends AsyncTaskBase {

    private Runnable task;

    public RunnableTask(Runnable task) {
        this.task = task;
    }

    protected Void runTask(Void... voids) {
        this.task.run();
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runTask((Void[]) params);
    }
}
