/*
 * Outer envelope of every network result, filled by Gson from the JSON that Base64DataConverter
 * returns. Server field names are mapped onto retcode, retdesc and the other fields, alternate
 * names are accepted for the risk type and the suggested actions, and the typed payload goes in
 * result.
 */
package com.netease.epay.sdk.base.network;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.netease.epay.sdk.base.model.RiskChallengeType;
import com.netease.epay.sdk.base.model.SuggestAction;
import com.netease.epay.sdk.base.util.ErrorCode;

import java.util.List;

public class NewBaseResponse<T> {// 网络结果的最外层 result: 需要返回给其他地方的数据，需要用的话传个泛型即可

    @SerializedName("operationResp")
    public String retcode;

    @SerializedName("detailMsg")
    public String retdesc;

    /**
     * Gson reads either newRiskChallengeType or challengeError into this field.
     */
    @SerializedName(value = "newRiskChallengeType", alternate = {"challengeError"})
    public RiskChallengeType riskType;

    @SerializedName(value = "suggestActions", alternate = {"bizSuggestActions"})
    // 催用户操作的，按钮和提示
    public List<SuggestAction> suggestActions;

    @SerializedName("flagAuthCodeEffective")
    public Boolean flagAuthCodeEffective;

    @SerializedName("extraH5Data")
    public String extraH5Data;

    @SerializedName("quickPayId")
    public String quickPayId;

    public T result;

    public NewBaseResponse() {}

    public NewBaseResponse(ErrorCode.CUSTOM_CODE customCode) {
        this.retcode = customCode.getCode();
        this.retdesc = customCode.getMsg();
    }

    public NewBaseResponse(String retcode, String retdesc) {
        this.retcode = retcode;
        this.retdesc = retdesc;
    }

    public boolean isSuccess() {
        // TextUtils.equals accepts null, so a missing code counts as failure; "000000" is also the
        // code Base64DataConverter requires before it checks the signature.
        return TextUtils.equals("000000", retcode);
    }

    @Override
    public String toString() {
        return retcode + "&" + retdesc;
    }
}
