/*
 * Gson-mapped model of one bank's points offer for a payment: amounts kept as strings, the list of
 * card ids that may use it, and a local isMark selection flag. isUseable needs bankId, jifenBankId
 * and deductionAmount to be non-empty. getDeductionDesc builds display text only when isUseable
 * holds. toJson serializes the object back through the shared SdkGson instance.
 */
package com.netease.epay.sdk.train.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.transport.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BankJifenDto {

    @SerializedName("bankId")
    private String bankId; //银行卡 ID
    @SerializedName("bankNickName")
    private String bankNickName;
    @SerializedName("bankName")
    private String bankName;
    @SerializedName("bankJifenAmount")
    private String bankJifenAmount;//银行积分额度
    @SerializedName("totalJifenAmount")
    private String totalJifenAmount;//总积分额度

    @SerializedName("jifenBankId")
    private String jifenBankId;
    @SerializedName("deductionAmount")
    private String deductionAmount;
    @SerializedName("limitQuickPayIds")
    private ArrayList<String> limitQuickPayIds; // 可用的卡列表

    @Expose(deserialize = false, serialize = false)
    public boolean isMark; // 是否被选中

    public String getBankId() {
        return bankId;
    }

    public String getBankJifenAmount() {
        return bankJifenAmount;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankNickName() {
        return bankNickName;
    }

    public String getDeductionAmount() {
        return deductionAmount;
    }

    public String getDeductionDesc() {
        if (isUseable()) {
            // A selected offer shows deductionAmount as the discount, while an unselected one
            // shows the bank's points amount formatted by getSplitNum.
            if (isMark) {
                return LogicUtil.getStringByRes(R.string.epaysdk_jifen_discount, bankNickName, deductionAmount);
            } else {
                return LogicUtil.getStringByRes(R.string.epaysdk_jifen_unused, bankNickName, LogicUtil.getSplitNum(bankJifenAmount));
            }
        }
        // An offer that is not usable gives an empty string; for example, an empty deductionAmount
        // gives "".
        return "";
    }

    public String getJifenBankId() {
        return jifenBankId;
    }

    public ArrayList<String> getLimitQuickPayIds() {
        return limitQuickPayIds;
    }

    public String getTotalJifenAmount() {
        return totalJifenAmount;
    }

    public boolean isUseable() {
        // TextUtils.isEmpty treats both null and "" as empty, so a missing field makes the offer
        // unusable.
        return !TextUtils.isEmpty(bankId) && !TextUtils.isEmpty(jifenBankId) && !TextUtils.isEmpty(deductionAmount);
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setBankJifenAmount(String bankJifenAmount) {
        this.bankJifenAmount = bankJifenAmount;
    }

    public void setDeductionAmount(String deductionAmount) {
        this.deductionAmount = deductionAmount;
    }

    public void setJifenBankId(String jifenBankId) {
        this.jifenBankId = jifenBankId;
    }

    public void setTotalJifenAmount(String totalJifenAmount) {
        this.totalJifenAmount = totalJifenAmount;
    }

    public JSONObject toJson() {
        Gson gson = SdkGson.getGson();
        // BankJifenDto.this is simply this object, so all fields the Gson instance includes are
        // serialized.
        String cardJson = gson.toJson(BankJifenDto.this);
        JSONObject obj = null;
        try {
            obj = new JSONObject(cardJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

}
