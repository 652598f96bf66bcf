/*
 * A base callback for config requests that gives fixed defaults for the INetCallback hooks shown
 * and leaves success to each subclass. Failures are not parsed by the callback, no response class
 * or body parser is supplied, and the UI, risk and later-deal hooks do nothing. An unhandled
 * failure only logs the response's retdesc.
 */
package com.netease.epay.sdk.base.qconfig;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.network.INetCallback;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogUtil;

public abstract class ConfigNetCallback<T> implements INetCallback<T> {


    @Override
    public boolean parseFailureBySelf(NewBaseResponse baseResponse) {
        return false;
    }

    @Override
    public Class targetResponseClass() {
        return null;
    }

    @Override
    public T onBodyJson(String body) {
        return null;
    }

    @Override
    public boolean onSuggestionError(FragmentActivity activity, String suggestion, NewBaseResponse baseResponse, boolean isReyChange) {
        return false;
    }

    @Override
    public void onUIChanged(FragmentActivity activity, NewBaseResponse baseResponse) {

    }

    @Override
    public void onRiskBlock(FragmentActivity activity, NewBaseResponse baseResponse) {

    }

    @Override
    public void onLaterDeal(FragmentActivity activity, NewBaseResponse baseResponse) {

    }

    @Override
    public void onUnhandledFail(FragmentActivity activity, NewBaseResponse baseResponse) {
        // Both checks are needed: a null response, or one without retdesc, logs nothing instead of
        // throwing.
        if (baseResponse != null && baseResponse.retdesc != null) {
            LogUtil.e(baseResponse.retdesc);
        }
    }

    @Override
    public void onResponseArrived() {

    }
}
