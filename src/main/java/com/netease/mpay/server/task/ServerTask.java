/*
 * Base for tasks that start work in handle and deliver a single result through a BlockingResult.
 * execute rejects a null parameter, calls handle, then waits in await. Subclasses report through
 * setResult, often from a UI callback long after handle has returned.
 */
package com.netease.mpay.server.task;

import android.app.Activity;

import com.netease.mpay.server.ServerException;
import com.netease.mpay.widget.BlockingResult;

public abstract class ServerTask<Params, Result> {
    protected Activity resultHolder;
    protected String userId;
    protected String token;
    private BlockingResult<Result> resultHolder2;

    protected ServerTask(Activity caller, String userId, String token) {
        this.resultHolder = caller;
        this.userId = userId;
        this.token = token;
        this.resultHolder2 = new BlockingResult<Result>();
    }

    protected Result getResult() {
        return resultHolder2.getResult();
    }

    protected abstract void handle(Params param);

    /**
     * A null result, such as the one WebLinksTask sets on cancel, is raised as
     * ServerAbortException instead of being returned.
     */
    public Result execute(Params param) throws ServerException.ServerAbortException {
        if (null == param) {
            throw new ServerException.ServerAbortException();
        }

        handle(param);
        resultHolder2.await();

        Result result = resultHolder2.getResult();
        if (null == result) {
            throw new ServerException.ServerAbortException();
        }

        return result;
    }

    protected void setResult(Result result) {
        resultHolder2.setResult(result);
    }
}
