/*
 * Receives a train's outcome. Subclasses must implement success. fall and arrive default to doing
 * nothing, and fall returns false so default error handling runs. OtherCase tells fall which
 * special situation occurred.
 */
package com.netease.epay.sdk.train;

import com.netease.epay.sdk.base.network.NewBaseResponse;

/**
 * 一列请求（Train）的结果接收方
 */
public abstract class IReceiver {

    public enum OtherCase {
        PWD_FIND_BACK_SUCC, PWD_ERROR_RE_INPUT
    }

    protected abstract void success(Object data);

    // 返回true表示错误已处理，不再走默认处理
    protected boolean fall(NewBaseResponse response, OtherCase otherCase) {
        return false;
    }

    protected void arrive(String url) {
    }
}
