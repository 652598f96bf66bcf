/*
 * Holds one request's URL, parameters and send time, together with a retry counter that allows
 * retries only for device_regist.htm. Base64DataConverter finds this object as the OkHttp request
 * tag and uses the sessionId in reqParams to choose the verification secret.
 */
package com.netease.epay.sdk.base.network;

import org.json.JSONObject;

public class EpayNetRequest {
    public String url;
    public boolean isHome;
    public JSONObject reqParams;
    public IParamsCallback preParamsRequestInit;

    public static final int MAX_RETRY_TIMES = 2;
    private int retryCount = 0;

    public long sentRequestAtMillis;

    public EpayNetRequest() {

    }

    public EpayNetRequest(String url, boolean isHome, JSONObject reqParams, IParamsCallback preParamsRequestInit) {
        this.url = url;
        this.isHome = isHome;
        this.reqParams = reqParams;
        this.preParamsRequestInit = preParamsRequestInit;
    }

    protected void increaseRetryCount(){
        retryCount ++;
    }

    protected boolean shouldRetry(){
        // Compares the whole url with "device_regist.htm", unlike the contains checks in
        // Base64DataConverter. With MAX_RETRY_TIMES at 2, counts 0 and 1 allow a retry and 2
        // stops.
        return "device_regist.htm".equals(url) && retryCount < MAX_RETRY_TIMES;
    }

    protected int getRetryCount() {
        return retryCount;
    }

    public long responseTime(){
        // Gives elapsed milliseconds only once sentRequestAtMillis has been set; while it is 0 the
        // result is the current epoch time.
        return System.currentTimeMillis() - sentRequestAtMillis;
    }

    @Override
    public String toString() {
        return url;
    }
}
