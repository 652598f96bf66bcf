/*
 * Reports a signing outcome as one of the SIGN_ values, 0 to 3.
 */
package com.netease.mpay;

/**
 * 签约支付渠道的回调。
 */
public interface SignPayChannelCallback {
    public static int SIGN_SUCCESS = 0;
    public static int SIGN_FAILURE = 1;
    public static int SIGN_UNKNOWN = 2;
    public static int SIGN_UNKNOWN_AS_LOGOUT = 3;
    
	void onFinish(int result);
}
