/*
 * Stand-in for the face-verification vendor SDK's result bean.
 */
package com.webank.facelight.contants;

import java.io.Serializable;

/**
 * sign, liveRate, similarity and userImageString have no getters here, unlike the SDK's bean.
 */
public class WbFaceVerifyResult implements Serializable {
    private boolean isSuccess;
    private String orderNo;
    private String sign;
    private String liveRate;
    private String similarity;
    private String userImageString;
    private WbFaceError error;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setLiveRate(String liveRate) {
        this.liveRate = liveRate;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    public void setUserImageString(String userImageString) {
        this.userImageString = userImageString;
    }

    public WbFaceError getError() {
        return error;
    }

    public void setError(WbFaceError error) {
        this.error = error;
    }
}
