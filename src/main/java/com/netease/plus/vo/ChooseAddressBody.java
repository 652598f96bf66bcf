/*
 * Request body carrying a province code and a city code; both are set once in the constructor and
 * only read afterwards.
 */
package com.netease.plus.vo;

import com.google.gson.annotations.SerializedName;

public class ChooseAddressBody {

    /**
     * Gson writes these private fields by reflection, not through the getters.
     */
    @SerializedName("province_code")
    private Integer provinceCode;
    @SerializedName("city_code")
    private Integer cityCode;

    public ChooseAddressBody(Integer provinceCode, Integer cityCode) {
        this.provinceCode = provinceCode;
        this.cityCode = cityCode;
    }

    public Integer getCityCode() {
        return cityCode;
    }

    public Integer getProvinceCode() {
        return provinceCode;
    }
}
