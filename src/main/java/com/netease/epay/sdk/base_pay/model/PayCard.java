/*
 * Extends Card with an optional BankJifenDto that changes how the card reads in the pay chooser.
 * When the card is usable and the record carries a deduction amount, getDesp builds a formatted
 * description from it; otherwise Card's own text is used. The record is also what makes a usable
 * card show a description, and one status value turns on a link label.
 */
package com.netease.epay.sdk.base_pay.model;

import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.IPayChooserExpand;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.R;
import com.netease.epay.sdk.base_pay.listener.PayChooserLinkListener;
import com.netease.epay.sdk.train.model.BankJifenDto;

public class PayCard extends Card implements IPayChooserExpand,PayChooserLinkListener{

    private PayCard(Parcel in) {
        super(in);
    }

    @Override
    public String getDesp() {

        // Both the usable check and a non-empty deduction amount are needed; the points amount
        // passes through getSplitNum before formatting.
        if(isUsable() && dto != null && !TextUtils.isEmpty(dto.getDeductionAmount())){
            return LogicUtil.getStringByRes(R.string.epaysdk_pay_chooser_jifen_desp,LogicUtil.getSplitNum(dto.getBankJifenAmount()),dto.getDeductionAmount());
        }
        return super.getDesp();
    }

    /**
     * Flagged for Gson to neither write nor read, so the record is expected to arrive through
     * setJifen.
     */
    @Expose(serialize = false,deserialize = false)
    private BankJifenDto dto;

    public static final String USABLE_RESIGN = "QUICKPAY_PLATFORM_NOT_SUPPORT_PAYGATE";


    public void setJifen(BankJifenDto dto){
        this.dto = dto;
    }

    public BankJifenDto getJifen() {
        return dto;
    }

    @Override
    public boolean showDesc() {
        // Any unusable card shows its description; a usable one does only once a record is
        // attached.
        return !isUsable() || dto != null;
    }

    @Override
    public int getLinkTextRes() {
        // useable comes from Card; only this exact status gives a link resource, any other value
        // returns 0.
        if(USABLE_RESIGN.equals(useable) ){
            return R.string.epaysdk_forward_resolve;
        }
        return 0;
    }
}
