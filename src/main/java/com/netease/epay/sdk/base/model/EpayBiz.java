/*
 * Describes one business kind by a numeric type, a network request value and a data point label,
 * and swaps in a fixed request value when the forgotten-password flow is active.
 */
package com.netease.epay.sdk.base.model;

/**
 * 预定义的一些EpayBusiness
 */
public class EpayBiz {
    private static final String FORGET_PWD_BIZ_VAL = "modifyPwd";

    /**
     * Fallback entry with type -2 and no request value.
     */
    public static EpayBiz ORIGINAL_BIZ = new EpayBiz(-2, null, "unknown");

    private String epayNetReqVal;
    private String dataPointDesp;
    private int type = -2;

    public EpayBiz(int type, String epayNetReqVal, String dataPointDesp) {
        this.type = type;
        this.epayNetReqVal = epayNetReqVal;
        this.dataPointDesp = dataPointDesp;
    }

    public String getDataPointDesp() {
        return dataPointDesp;
    }

    public String getEpayNetReqVal(boolean isForgetPwd) {
        if (isForgetPwd) {
            return FORGET_PWD_BIZ_VAL;
        } else {
            return epayNetReqVal;
        }
    }

    public int type() {
        return type;
    }
}
