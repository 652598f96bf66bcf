/*
 * Supplies default, mostly empty handling for INetCallback, so a subclass overrides only the steps
 * it needs. A failure that carries suggested actions is shown as a SuggestActionFragment, and
 * closing that fragment leads to onUnhandledFail with the error toast turned off. Other unhandled
 * failures show retdesc as a toast, and a risk block ends the SDK flow through SdkExitKeeper with
 * the response's code and message.
 */
package com.netease.epay.sdk.base.network;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.ui.SuggestActionFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;

import java.util.List;

public abstract class AbsNetCallback<T> implements INetCallback<T> {

    /**
     * Starts true and is cleared only by closing a suggestion fragment; nothing here sets it back,
     * so later onUnhandledFail calls on the same instance show no toast.
     */
    private boolean needToastError = true;

    @Override
    public boolean onSuggestionError(final FragmentActivity activity, String errorAction, final NewBaseResponse response, boolean canBeClosed) {
        // Returns true only after a non-empty action list has been shown, which tells the caller
        // the error is handled; a null response, a null list or an empty list returns false.
        if (response != null && response.suggestActions != null && response.suggestActions.size() > 0) {
            SuggestActionFragment fragment = SuggestActionFragment.newInstance(null,
                    response.suggestActions, response.retcode, response.retdesc, canBeClosed);
            fragment.setSuggestCloseClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 关闭建议弹窗后不再弹toast，直接走onUnhandledFail
                    needToastError = false;
                    onUnhandledFail(activity, response);
                }
            });
            LogicUtil.showFragmentWithConfig(fragment, fragment.getClass().getSimpleName(), activity, false, true);
            return true;
        }
        return false;
    }

    @Override
    public void onResponseArrived() {

    }

    // 成功时：返回数据类型
    @Override
    public Class targetResponseClass() {
        // Returns null here; a subclass that needs a typed result overrides this method or
        // onBodyJson.
        return null;
    }

    // 成功时：返回数据类型，json解析成不了的自己解析
    @Override
    public T onBodyJson(String json) {
        return null;
    }

    // 一般来说是需要加上toast
    @Override
    public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
        // The response must be non-null, since retdesc is read without a check.
        if (needToastError)
            ToastUtil.show(activity, response.retdesc);
    }

    // 风控处理
    @Override
    public void onRiskBlock(FragmentActivity activity, NewBaseResponse response) {
        SdkExitKeeper.callExitFailed(response.retcode, response.retdesc);
    }

    @Override
    public void onUIChanged(FragmentActivity activity, NewBaseResponse response) {

    }

    @Override
    public void onLaterDeal(FragmentActivity activity, NewBaseResponse newBaseResponse) {

    }

    @Override
    public boolean parseFailureBySelf(NewBaseResponse newBaseResponse) {
        return false;
    }
}
