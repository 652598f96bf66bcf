/*
 * Gson-mapped pay chooser entry for the union pay option, filled from JSON keys of the same names,
 * with a fixed drawable and title and no icon URL or label. Its description is the server's msg.
 */
package com.netease.epay.sdk.base_pay.model;

import com.google.gson.annotations.SerializedName;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base_pay.R;

public class UnionPayInfo implements IPayChooser{

    @SerializedName("useable")
    public String useable;

    @SerializedName("msg")
    public String msg;

    @SerializedName("fold")
    public boolean fold;

    @SerializedName("advertising")
    public String advertising;

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public int getIconDefaultRes() {
        return R.drawable.epaysdk_icon_union;
    }

    @Override
    public String getTitle() {
        return "云闪付支付";
    }

    @Override
    public String getDesp() {
        return msg;
    }

    @Override
    public boolean isUsable() {
        // The match is exact and case-sensitive, and a null status is simply unusable rather than
        // an error.
        return "USEABLE".equals(useable);
    }

    @Override
    public String getLabel() {
        return null;
    }

}
