/*
 * Before leaving the card number step, asks the server whether the entered card's bank allows
 * upgrade, and gates the inherited presenter flow on the answer. An empty bank id skips the
 * request and goes straight to the parent check. If upgrade is allowed, the flow continues at
 * once. Otherwise a message dialog is shown, and its callback continues only when the response
 * allowed signing. The Next button stays disabled from the request until the response arrives.
 */
package com.netease.epay.sdk.card.presenter;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.model.UpgradeIdentityData;
import com.netease.epay.sdk.card.ui.AddCardNumFragment;

import org.json.JSONObject;

/**
 * 绑卡前判断该银行是否允许升级
 */
public class BankUpgradeHandler extends AddCardPresenter {

    /**
     * Set from the latest response when upgrade is refused, then read by the dialog callback to
     * decide whether to continue.
     */
    boolean allowSign;

    public BankUpgradeHandler(AddCardNumFragment addCardNumFragment) {
        super(addCardNumFragment);
    }

    @Override
    protected void checkBankUpgrade(final boolean isFirst, final String bankId, final String bankName, final String cardType) {
        if (TextUtils.isEmpty(bankId)) {
            super.checkBankUpgrade(isFirst, bankId, bankName, cardType);
            return;
        }
        // Stops repeat taps while the request is pending; onResponseArrived turns the button back
        // on.
        fragment.setNextEnabled(false);
        JSONObject jsonForRequest = AddOrVerifyCardController.getRequestJsonBuilder().build();
        LogicUtil.jsonPut(jsonForRequest, "bankId", bankId);
        HttpClient.startRequest("judge_bank_allow_Upgrade.htm", jsonForRequest, false, activity,
                new NetCallback<UpgradeIdentityData>() {

                    @Override
                    public void success(FragmentActivity activity, final UpgradeIdentityData data) {
                        handleUpgradeInfo(activity, data);
                    }

                    /**
                     * 如果该卡被判断为是升级识别的卡，则放行下一步的通道选择
                     */
                    private void handleUpgradeInfo(FragmentActivity activity, UpgradeIdentityData data) {
                        if (data.isAllowUpgrade) {
                            // The parent's method is called explicitly, because calling
                            // checkBankUpgrade here would re-enter this override and send the
                            // request again.
                            BankUpgradeHandler.super.checkBankUpgrade(isFirst, bankId, bankName, cardType);
                        } else {
                            allowSign = data.isAllowSign;
                            OnlyMessageFragment fragment = OnlyMessageFragment.getInstance("code", data.unSupportDesc, new OnlyMessageFragment.IOnlyMessageCallback() {
                                @Override
                                public void callback(String code, String msg) {
                                    //仅在允许签约时继续
                                    if (allowSign) {
                                        // When signing is not allowed, the callback does nothing
                                        // and the flow stops at this step.
                                        BankUpgradeHandler.super.checkBankUpgrade(isFirst, bankId, bankName, cardType);
                                    }
                                }
                            });
                            fragment.show(BankUpgradeHandler.this.activity.getSupportFragmentManager(), "WarningFragment");
                        }
                    }

                    @Override
                    public void onResponseArrived() {
                        fragment.setNextEnabled(true);
                    }
                });
    }
}
