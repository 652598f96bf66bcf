/*
 * Extends DownloadTask so that its final result and progress updates go to optional callbacks set
 * through chained setters; a callback that was never set is skipped.
 */
package com.netease.plus.util;

import androidx.arch.core.util.Function;

public class ResultProgressTask extends DownloadTask {
    Function<Boolean, Void> resultCallback;
    Function<Float, Void> progressCallback;

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if (resultCallback != null) {
            resultCallback.apply(aBoolean);
        }
    }

    @Override
    protected void onProgressUpdate(Float... values) {
        if (progressCallback != null) {
            // Only the first value of each progress update is passed on.
            progressCallback.apply(values[0]);
        }
    }

    public ResultProgressTask setResultCallback(Function<Boolean, Void> resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }

    public ResultProgressTask setProgressCallback(Function<Float, Void> progressCallback) {
        this.progressCallback = progressCallback;
        return this;
    }
}
