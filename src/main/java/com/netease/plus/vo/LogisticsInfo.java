/*
 * Holds shipping details for an order, reached through PrizeInfo's logistics_info key.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class LogisticsInfo {

    @SerializedName("logistics_company")
    public String logisticsCompany;

    @SerializedName("order_id")
    public String orderId;

    /**
     * The JSON key is logistics_Number with a capital N, and Gson matches keys by case, so a key
     * spelled logistics_number would leave this null.
     */
    @SerializedName("logistics_Number")
    public String logisticsNumber;

    @SerializedName("logistics_company_title")
    public String logisticsCompanyTitle;
}
