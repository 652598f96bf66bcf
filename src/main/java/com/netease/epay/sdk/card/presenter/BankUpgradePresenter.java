/*
 * Runs a server check on whether the selected card's bank allows an upgrade before continuing the
 * bank-detail "done" flow. doneClick disables the button and sends the card's bankId along with
 * the shared card request fields. On success it either calls the parent's done flow directly, or
 * shows the server's reason in a message dialog and calls that flow after the dialog only if the
 * response allowed signing. The button is turned back on when any response arrives.
 */
package com.netease.epay.sdk.card.presenter;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.presenter.CardBankDetailPresenter;
import com.netease.epay.sdk.base.ui.CardBankDetailFragment;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.model.UpgradeIdentityData;

import org.json.JSONObject;

public class BankUpgradePresenter extends CardBankDetailPresenter {
    /**
     * Written from the response before the dialog is shown and read when the dialog reports back.
     */
    private boolean allowSign;

    public BankUpgradePresenter(CardBankDetailFragment fragment) {
        super(fragment);
    }

    @Override
    public void doneClick() {
        // With no card selected, no request is sent and the button is left enabled.
        if (card == null) {
            return;
        }
        // Blocks repeated taps while the request is pending; onResponseArrived turns it back on.
        host.setButtonEnable(false);
        JSONObject requestData = AddOrVerifyCardController.getRequestJsonBuilder().build();
        LogicUtil.jsonPut(requestData, "bankId", card.bankId);

        HttpClient.startRequest("judge_bank_allow_Upgrade.htm", requestData, false, actv, new NetCallback<UpgradeIdentityData>() {
            @Override
            public void success(FragmentActivity activity, UpgradeIdentityData upgradeIdentityData) {
                handleUpgradeResponse(activity, upgradeIdentityData);

            }

            private void handleUpgradeResponse(FragmentActivity activity, UpgradeIdentityData upgradeIdentityData) {
                if (upgradeIdentityData.isAllowUpgrade) {
                    // The qualified super is needed inside the anonymous callback to reach the
                    // parent's flow, not this override.
                    BankUpgradePresenter.super.doneClick();
                } else {
                    // Upgrade not supported: show the reason, then continue only if signing is still allowed
                    allowSign = upgradeIdentityData.isAllowSign;
                    OnlyMessageFragment.getInstance("code", upgradeIdentityData.unSupportDesc, new OnlyMessageFragment.IOnlyMessageCallback() {
                        @Override
                        public void callback(String flag, String type) {
                            if (allowSign) {
                                BankUpgradePresenter.super.doneClick();
                            }
                        }
                    }).show(actv.getSupportFragmentManager(), "WarningFragment");
                }
            }

            @Override
            public void onResponseArrived() {
                host.setButtonEnable(true);
            }
        });
    }

}
