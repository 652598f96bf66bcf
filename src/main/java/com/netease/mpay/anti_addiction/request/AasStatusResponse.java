/*
 * Status query result holding aas_guide and age_range, each 0 when missing.
 */
package com.netease.mpay.anti_addiction.request;

public class AasStatusResponse extends BaseResponse {

    public int aasGuide;
    public int ageRange;

}
