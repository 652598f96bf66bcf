/*
 * Drives the card-number page. setNextEnabled sets up the views, focuses the input, and loads the
 * supported banks, which fill the one-click list and the card-type grouping only if the fragment
 * still has a view. submitCardNumber stores the number and queries its bank and card type, and
 * checkBankUpgrade then replaces the page with the second-step fragment, which gets the number,
 * the bank as JSON and optionally the user name. Subclasses can override refreshCardInfo,
 * buildRequestParams and checkBankUpgrade.
 */
package com.netease.epay.sdk.card.presenter;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.AddCardNumber;
import com.netease.epay.sdk.base.model.QuerySupportAddBanksInfo;
import com.netease.epay.sdk.base.model.SupportAddBank;
import com.netease.epay.sdk.base.model.SupportBankCard;
import com.netease.epay.sdk.base.model.SupportBanks;
import com.netease.epay.sdk.base.model.SupportCardTypeObj;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.ui.AddCardNumFragment;
import com.netease.epay.sdk.card.ui.AddCardSecondFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 输入卡号页：列出可一键绑卡与支持的银行，卡号经服务端查出银行与卡种后进入填写签约信息
 */
public class AddCardPresenter implements AddCardNumFragment.AddCardNumPresenter {
    protected AddCardNumFragment fragment;
    protected FragmentActivity activity;
    // 首页显示持卡人姓名时，第二页沿用该姓名
    private boolean isShowNameFirstPage;
    /**
     * Kept from submitCardNumber because checkBankUpgrade runs later, in a network callback, and
     * still needs it.
     */
    private String cardNumber;

    public AddCardPresenter(AddCardNumFragment fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
    }

    /**
     * 页面建好时调用：参数为首页是否显示姓名
     */
    @Override
    public void setNextEnabled(boolean isFirstEnterAddCard) {
        isShowNameFirstPage = isFirstEnterAddCard;
        fragment.initViews();
        refreshCardInfo();
        HttpClient.startRequest("query_support_add_banks.htm", AddOrVerifyCardController.getRequestJsonBuilder().build(), false, activity,
                new NetCallback<QuerySupportAddBanksInfo>() {
                    @Override
                    public void success(FragmentActivity activity, QuerySupportAddBanksInfo info) {
                        // The response can arrive after the page's view is gone; in that case
                        // rendering is skipped.
                        if (fragment.getView() != null) {
                            fragment.showOneClickCards(info.getCombinedSupportBanks());
                            fragment.showSupportBanks(cardTypes(info), null);
                        }
                    }
                });
    }

    // 按卡种归并各银行的卡
    private static ArrayList<SupportCardTypeObj> cardTypes(QuerySupportAddBanksInfo info) {
        // LinkedHashMap keeps card types in first-seen order. For example, bank A with debit and
        // credit followed by bank B with debit gives [debit: A, B] then [credit: A].
        Map<String, SupportCardTypeObj> types = new LinkedHashMap<>();
        for (int i = 0; info.supportBanks != null && i < info.supportBanks.size(); i++) {
            SupportAddBank bank = info.supportBanks.get(i);
            for (int j = 0; bank.bankCardList != null && j < bank.bankCardList.size(); j++) {
                SupportBankCard card = bank.bankCardList.get(j);
                // The first card of a type creates its group and stamps the type on it; later
                // cards of that type only append. A null cardType is a valid LinkedHashMap key, so
                // all such cards form one group.
                if (!types.containsKey(card.cardType)) {
                    types.put(card.cardType, new SupportCardTypeObj());
                    types.get(card.cardType).cardType = card.cardType;
                }
                types.get(card.cardType).supportBanks.add(card);
            }
        }
        return new ArrayList<>(types.values());
    }

    protected void refreshCardInfo() {
        fragment.focusCardInput();
    }

    @Override
    public void submitCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
        fragment.trackAction("nextButtonClicked");
        // The number is sent straight to the card-info query.
        checkCardNoTail(cardNumber);
    }

    /**
     * 卡号通过检查后查询其银行与卡种
     */
    public void checkCardNoTail(String cardBin) {
        HttpClient.startRequest("query_card_info.htm", buildRequestParams(cardBin), false, activity, new NetCallback<AddCardNumber>() {
            @Override
            public void success(FragmentActivity activity, AddCardNumber info) {
                // Whether the user name carries over depends on the flag saved in setNextEnabled,
                // not on this response.
                checkBankUpgrade(isShowNameFirstPage, info.bankId, info.bankName, info.cardType);
            }

            @Override
            public void onResponseArrived() {
                // Runs when a response arrives and turns the next button back on.
                fragment.setNextEnabled(true);
            }
        });
    }

    protected JSONObject buildRequestParams(String cardNo) {
        JSONObject json = AddOrVerifyCardController.getRequestJsonBuilder().build();
        LogicUtil.jsonPut(json, "cardNo", cardNo);
        return json;
    }

    /**
     * 进入第二页，填写该卡的签约信息
     */
    protected void checkBankUpgrade(boolean isFirst, String bankId, String bankName, String cardType) {
        // Builds a SupportBanks from the lookup and passes it on as JSON, which
        // BasePrefillPresenter parses back from addcard_support_banks. A cardType of "credit"
        // selects the credit form.
        SupportBanks bank = new SupportBanks();
        bank.bankId = bankId;
        bank.bankName = bankName;
        bank.cardType = cardType;
        // Only a FragmentLayoutActivity can swap the content fragment; any other host leaves the
        // user on this page.
        if (activity instanceof FragmentLayoutActivity) {
            ((FragmentLayoutActivity) activity).setContentFragment(AddCardSecondFragment.newInstance("credit".equals(cardType), bankId,
                    cardNumber, cardType, isFirst ? BaseData.userName : null, SdkGson.getGson().toJson(bank)));
        }
    }

    @Override
    public void release() {
        // 收起输入卡号时弹出的键盘
        LogicUtil.hideSoftInput(activity);
    }
}
