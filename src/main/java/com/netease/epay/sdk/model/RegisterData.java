/*
 * Gson model for the registration result, with each field bound to a JSON key through
 * @SerializedName so renaming a field leaves its key unchanged.
 */
package com.netease.epay.sdk.model;

import com.google.gson.annotations.SerializedName;

public class RegisterData {
    @SerializedName("accountId")
    public String accountId;
    @SerializedName("displayAccountId")
    public String displayAccountId;
    @SerializedName("sessionId")
    public String sessionId;
    @SerializedName("epayCookie")
    public String epayCookie;
    /**
     * As a primitive long, this stays 0 when the key is absent.
     */
    @SerializedName("epayCookieTimeout")
    public long epayCookieTimeout;
    @SerializedName("shortPwdEncodeFactor")
    public ShortPwdEncodeFactor shortPwdEncodeFactor;
}
