/*
 * Describes the overseas UnionPay online payment option as a pay choice, filled from JSON through
 * the Gson field names.
 */
package com.netease.epay.sdk.base_pay.model;

import com.google.gson.annotations.SerializedName;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base_pay.R;

public class AbroadUnionPayInfo implements IPayChooser {

    @SerializedName("fold")
    public boolean fold;

    @SerializedName("useable")
    public String useable;
    @SerializedName("bankId")
    public String bankId;
    @SerializedName("msg")
    public String msg;

    @Override
    public boolean isUsable() {
        // The option is usable only when the server sends exactly "USEABLE"; null or any other
        // value, including a different letter case, makes it unusable.
        return "USEABLE".equals(useable);
    }

    @Override
    public String getLabel() {
        return "仅支持海外银行卡";
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public int getIconDefaultRes() {
        return R.drawable.epaysdk_icon_union_abroad_pay;
    }

    @Override
    public String getTitle() {
        return "银联在线支付";
    }

    @Override
    public String getDesp() {
        // The description is the server-supplied msg, which may be null.
        return msg;
    }
}
