/*
 * Gson model of one exchange code and the text introducing it.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class ExchangeCode {

    @SerializedName("exchange_code")
    public String exchangeCode;

    @SerializedName("exchange_code_introduction")
    public String exchangeCodeIntroduction;
}
