/*
 * Gson-mapped pay chooser entry for WeChat pay with a fixed drawable and title; the server's msg
 * is the description. The label appears only when realFee parses to a positive amount, showing a
 * channel fee.
 */
package com.netease.epay.sdk.base_pay.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base_pay.R;

import java.math.BigDecimal;

public class WechatPayInfo implements IPayChooser {

    @SerializedName("useable")
    public String useable;

    @SerializedName("msg")
    public String msg;

    @SerializedName("fold")
    public boolean fold;

    @SerializedName("promotionFee")
    public String promotionFee;

    @SerializedName("realFee")
    public String realFee;

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public int getIconDefaultRes() {
        return R.drawable.epaysdk_icon_wechat;
    }

    @Override
    public String getTitle() {
        return "微信支付";
    }

    @Override
    public String getDesp() {
        return msg;
    }

    @Override
    public boolean isUsable() {
        return "USEABLE".equals(useable);
    }

    @Override
    public String getLabel() {
        // A null or empty realFee skips parsing and yields no label.
        if(!TextUtils.isEmpty(realFee)){
            BigDecimal bigDecimal = null;
            // Text that BigDecimal cannot parse, for example "abc", is logged and leaves
            // bigDecimal null, so no label rather than an exception.
            try{
                bigDecimal = new BigDecimal(realFee);
            }catch (Exception e){
                e.printStackTrace();
            }
            // "0.50" gives a label quoting "0.50" as received, not the parsed value; "0" or "-1"
            // returns null.
            if(bigDecimal != null && bigDecimal.compareTo(new BigDecimal("0")) > 0){
                return String.format("收取通道费%s元",realFee);
            }
        }
        return null;
    }

}
