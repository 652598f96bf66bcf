/*
 * Crash-collector disposer that logs each disposed tag and then reports it as an error event
 * through the data-collection pipeline. The extra info object is ignored and nothing is saved
 * locally.
 */
package com.netease.epay.sdk.stable;

import com.netease.epay.brick.rcollect.IDisposer;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;

import java.util.List;

public class DefaultEpayDisposer implements IDisposer {
    /**
     * Used both as the log tag and as the reported action name. It is protected and non-final, so
     * a subclass can change both.
     */
    protected String TAG = "epaySdkErrorrelease";

    @Override
    public void dispose(String tag, Object someInfo) {
        uploadSentry(tag);   // 只上报不保存
    }

    @Override
    public void foundCareList(List<String> caredThrowables) {
    }

    // 上报Sentry
    protected void uploadSentry(String info) {
        LogUtil.d(TAG, info);
        Watch.Builder builder = new SWBuilder();
        // The event's action is the TAG field and its error description is the tag passed to
        // dispose.
        builder.action(TAG).errorDes(info);
        PacManHelper.eat(builder.build());
    }

}
