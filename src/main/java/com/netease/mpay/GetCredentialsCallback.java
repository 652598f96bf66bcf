package com.netease.mpay;

import java.util.Map;

/**
 * 获取鉴定凭证的回调接口
 */
public interface GetCredentialsCallback {
    /**
     * 获取凭证成功
     * @param result 包含凭证的map
     */
    void onSuccess(Map<String, String> result);

    /**
     * 获取凭证失败
     * @param errCode 错误码
     */
    void onFail(GetCredentialsErrCode errCode);
}
