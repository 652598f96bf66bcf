/*
 * Runs the card-bank detail screen for its host fragment. initArguments parses the bank from a
 * JSON string in the fragment's arguments, hands it to the fragment and shows the right-side
 * control only when the bank has a help address. setSelectedCard stores the chosen card. doneClick
 * then requests that card's bank form and, on success, opens it in a web page titled with the bank
 * name. The agreement list puts the card's own agreement ahead of the bank's.
 */
package com.netease.epay.sdk.base.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.model.QueryBankFormInfo;
import com.netease.epay.sdk.base.model.SignAgreementInfo;
import com.netease.epay.sdk.base.model.SupportAddBank;
import com.netease.epay.sdk.base.model.SupportBankCard;
import com.netease.epay.sdk.base.network.AbsNetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.CardBankDetailFragment;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.model.JsonBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

public class CardBankDetailPresenter {

    /**
     * The raw JSON text from the arguments, kept after it is parsed into bank.
     */
    protected String supportBanksJson;

    protected CardBankDetailFragment host;
    protected SdkActivity actv;

    protected SupportAddBank bank;
    protected SupportBankCard card;


    public CardBankDetailPresenter(CardBankDetailFragment host) {
        this.host = host;
        // Read once here; if the fragment is not attached yet, getActivity returns null and actv
        // stays null.
        this.actv = (SdkActivity) host.getActivity();
    }

    private void querySupportBankForm() {
        // With no card selected there is no bankId to send, so no request is made.
        if (card == null)
            return;
        JSONObject params = new JsonBuilder().addBizType().build();
        LogicUtil.jsonPut(params, "bankId", card.bankId);
        HttpClient.startRequest("query_bank_form.htm", params, false, actv, new AbsNetCallback<QueryBankFormInfo>() {
            @Override
            public void success(FragmentActivity activity, QueryBankFormInfo result) {
                // A null result or a missing form leaves the screen as it is.
                if (result != null) {
                    String form = result.bankForm;
                    if (form != null) {
                        WebViewActivity.launchForFormData(activity, form, bank.bankName, getHelpAddress());
                    }
                }
            }
        });
    }

    public void doneClick() {
        querySupportBankForm();
    }

    /**
     * Builds a new list on each call, so changing it never touches bank.agreementInfos. Example:
     * the bank has [A, B] and the card has C, which gives [C, A, B]. If both are null the list is
     * empty.
     */
    public ArrayList<SignAgreementInfo> getCurrentSignAgreementInfos() {
        ArrayList<SignAgreementInfo> infos;
        if (bank != null && bank.agreementInfos != null)
            infos = new ArrayList<>(bank.agreementInfos);
        else
            infos = new ArrayList<>();
        if (card != null && card.agreementInfo != null)
            infos.add(0, card.agreementInfo);
        return infos;
    }

    public String getHelpAddress() {
        if (bank != null)
            return bank.helpAddress;
        return null;
    }

    public void initArguments() {
        Bundle intent = host.getArguments();
        if (intent != null) {
            supportBanksJson = intent.getString("addcard_support_banks");
            // Gson returns null for a null string, so a missing argument gives a null bank. The
            // fragment is still told about that null bank on the next line.
            bank = SdkGson.getGson().fromJson(supportBanksJson, SupportAddBank.class);
            host.updataCardChooseLayout(bank);
            if (bank != null)
                host.setRightShow(!TextUtils.isEmpty(bank.helpAddress));
        }
    }

    public void setSelectedCard(SupportBankCard _card) {
        // Must be called before doneClick; otherwise the form request is skipped.
        card = _card;
    }
}
