/*
 * Holds account status flags read by Gson, with getters, setters and a toString that lists every
 * field. The fields are boxed Integers, so a missing key reads back as null rather than 0, which
 * lets callers tell an absent flag from a zero.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    /**
     * Expose matters only when the Gson instance excludes unannotated fields; all five fields
     * carry it, so serializing and parsing include each of them either way.
     */
    @Expose
    @SerializedName("activation_code_status")
    private Integer activationCodeStatus;

    @Expose
    @SerializedName("credit_init_status")
    private Integer creditInitStatus;

    @Expose
    @SerializedName("credit_untread_status")
    private Integer creditUntreadStatus;

    @Expose
    @SerializedName("nickname_status")
    private Integer nicknameStatus;

    /**
     * userId is an Integer, so ids above 2147483647 do not fit.
     */
    @Expose
    @SerializedName("user_id")
    private Integer userId;



    public Integer getActivationCodeStatus() {
        return activationCodeStatus;
    }

    public Integer getCreditInitStatus() {
        return creditInitStatus;
    }

    public Integer getCreditUntreadStatus() {
        return creditUntreadStatus;
    }

    public Integer getNicknameStatus() {
        return nicknameStatus;
    }

    public Integer getUserId() {
        return userId;
    }

    /**
     * Each setter stores the given value as is, null included; no range is checked.
     */
    public void setActivationCodeStatus(Integer activationCodeStatus) {
        this.activationCodeStatus = activationCodeStatus;
    }

    public void setCreditInitStatus(Integer creditInitStatus) {
        this.creditInitStatus = creditInitStatus;
    }

    public void setCreditUntreadStatus(Integer creditUntreadStatus) {
        this.creditUntreadStatus = creditUntreadStatus;
    }

    public void setNicknameStatus(Integer nicknameStatus) {
        this.nicknameStatus = nicknameStatus;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * Prints userId second rather than in declaration order; a null field shows as "null".
     */
    @Override
    public String toString() {
        return "User{" +
                "activationCodeStatus=" + activationCodeStatus +
                ", userId=" + userId +
                ", nicknameStatus=" + nicknameStatus +
                ", creditInitStatus=" + creditInitStatus +
                ", creditUntreadStatus=" + creditUntreadStatus +
                '}';
    }
}
