/*
 * Gson model of province, city and district lists, each item a numeric code and a name.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddressResponse {

    @SerializedName("province_list")
    public List<AddressItem> provinceList;
    @SerializedName("city_list")
    public List<AddressItem> cityList;
    @SerializedName("district_list")
    public List<AddressItem> districtList;

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing AddressResponse.
     */
    public class AddressItem {
        public Integer code;
        public String name;
    }
}
