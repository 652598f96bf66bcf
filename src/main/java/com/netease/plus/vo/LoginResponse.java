/*
 * Carries a login result: the user id plus four integer status values read by Gson from snake_case
 * JSON keys.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    /**
     * The status fields are plain ints, and this class gives their values no meaning; an absent
     * key leaves 0.
     */
    @SerializedName("nickname_status")
    public int nicknameStatus;

    @SerializedName("credit_untread_status")
    public int creditUntreadStatus;

    @SerializedName("credit_init_status")
    public int creditInitStatus;

    @SerializedName("user_id")
    public long userId;

    @SerializedName("activation_code_status")
    public int activationCodeStatus;

}
