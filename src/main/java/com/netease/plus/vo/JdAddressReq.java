/*
 * Request body with province, city and district codes as longs, plus a free-text address detail.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class JdAddressReq {

    @SerializedName("province_code")
    public long provinceCode;

    @SerializedName("city_code")
    public long cityCode;

    @SerializedName("district_code")
    public long districtCode;

    @SerializedName("address_detail")
    public String addressDetail;
}
