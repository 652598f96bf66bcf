/*
 * Builds an immutable in-app pay order whose type is always TYPE_SDK; all seven strings are final
 * and set once in the constructor.
 */
package com.netease.mpay.server.response;

/**
 * In-app pay: the fields of the WeChat SDK's PayReq.
 */
public class SdkPaymentResponse extends PayResponse {
    public final String appId;
    public final String partnerId;
    public final String prepayId;
    public final String packageValue;
    public final String nonceStr;
    public final String timeStamp;
    public final String sign;

    /**
     * Arguments come in the order the fields are declared; since all are String, a swapped pair is
     * not caught by the compiler.
     */
    public SdkPaymentResponse(String appId, String partnerId, String prepayId, String packageValue,
                              String nonceStr, String timeStamp, String sign) {
        super(TYPE_SDK);
        this.appId = appId;
        this.partnerId = partnerId;
        this.prepayId = prepayId;
        this.packageValue = packageValue;
        this.nonceStr = nonceStr;
        this.timeStamp = timeStamp;
        this.sign = sign;
    }
}
