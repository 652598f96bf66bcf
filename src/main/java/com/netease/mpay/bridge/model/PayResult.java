/*
 * Plain holder for a parsed pay result, filled field by field through setters; values arrive as
 * strings and are stored exactly as given.
 */
package com.netease.mpay.bridge.model;

public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String extendInfo;

    public String getResult() {
        return result;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }
}
