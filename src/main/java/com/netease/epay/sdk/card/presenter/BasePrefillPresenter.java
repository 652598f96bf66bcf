/*
 * Backs the second add-card page. The constructor rebuilds the bank, card number and name from the
 * fragment arguments that AddCardPresenter wrote, and refresh shows the input items for that bank
 * and card type. submit posts sign_card with the form fields, the prefilled phone, and the card
 * controller's uuid and re-sign card. On success it builds the AddCardPage arguments: in
 * add-card-pay they become the card controller's result obj, otherwise AddCardPage replaces this
 * page. fillMobilePhone is an empty hook for subclasses that prefill a phone.
 */
package com.netease.epay.sdk.card.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.SupportBanks;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.base.view.bankinput.InputItemLayout;
import com.netease.epay.sdk.base_pay.model.AddCardInfoPay;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.ui.AddCardNumFragment;
import com.netease.epay.sdk.card.ui.AddCardSecondFragment;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.BizType;
import com.netease.epay.sdk.pay.ui.card.AddCardPage;

import org.json.JSONObject;

/**
 * 填写签约信息页：按银行与卡种列出要填的项，提交签约后服务端向手机发验证码，进入验证码页
 */
public class BasePrefillPresenter implements AddCardSecondFragment.CreditTypeProvider {
    protected AddCardSecondFragment fragment;
    // 页面预填的手机号（如重新签约的卡的预留手机），随签约提交
    protected PrefillMobilePhone prefillMobilePhone = new PrefillMobilePhone();
    private SupportBanks bank;
    private String cardNumber;
    private String accountName;
    private String validDate;

    public static class PrefillMobilePhone {
        public String mobilePhone;
        public String phoneType;
        public String quickPayId;
    }

    public BasePrefillPresenter(AddCardSecondFragment fragment) {
        this.fragment = fragment;
        // Missing arguments become an empty Bundle, so every getString below yields null instead
        // of throwing.
        Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        bank = SdkGson.getGson().fromJson(args.getString("addcard_support_banks"), SupportBanks.class);
        // Gson returns null for a null JSON string. The empty SupportBanks keeps bank non-null,
        // and isCredit then reads false.
        if (bank == null) {
            bank = new SupportBanks();
        }
        cardNumber = args.getString("addcard_card_number");
        accountName = args.getString("addcard_account_name");
    }

    @Override
    public boolean isCredit() {
        // Only the exact cardType "credit" counts as credit; null or any other value gets the
        // non-credit layout.
        return "credit".equals(bank.cardType);
    }

    public void start() {
        fillMobilePhone();
    }

    // 预填手机号，默认由用户填写
    public void fillMobilePhone() {
    }

    public void refresh() {
        // With no bank id, no bank label is shown. Otherwise the label is the bank name and the
        // card-type description joined by one space.
        fragment.refreshInputItems(isCredit(), bank.bankId,
                TextUtils.isEmpty(bank.bankId) ? null : bank.bankName + " " + Card.getCardDesFromCardType(bank.cardType));
    }

    // 银行由卡号查出：换银行即重新输入卡号
    public void chooseBank() {
        // Only a FragmentLayoutActivity can swap back to the card-number page.
        if (fragment.getActivity() instanceof FragmentLayoutActivity) {
            ((FragmentLayoutActivity) fragment.getActivity()).setContentFragment(new AddCardNumFragment());
        }
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public void onBankChanged(SupportBanks supportBanks) {
        // supportBanks must be non-null, because its bankId is read at once.
        bank = supportBanks;
        fragment.loadPayGateInfo(bank.bankId);
    }

    private static String contentOf(InputItemLayout item) {
        // Null-safe read, so absent items give null values in the request.
        return item != null ? item.getContent() : null;
    }

    /**
     * 提交签约：卡号、银行、手机号与填写的各项
     */
    public void submit() {
        fragment.onStepAction("nextButtonClicked", this);
        // Kept final so the success callback can pass the same number on to AddCardPage.
        final String phone = fragment.phoneInputItem.getContent();
        final JSONObject json = AddOrVerifyCardController.getRequestJsonBuilder().build();
        LogicUtil.jsonPut(json, "cardNo", cardNumber);
        LogicUtil.jsonPut(json, "bankId", bank.bankId);
        LogicUtil.jsonPut(json, "cardType", bank.cardType);
        LogicUtil.jsonPut(json, "mobilePhone", phone);
        // Items 4, 2 and 5 are read as holder name, ID number and cvv2, so these indexes must
        // match the input layout's order.
        String name = contentOf(fragment.getInputLayout().getItem(4));
        // When no name item is present, the name passed from the first page is used.
        LogicUtil.jsonPut(json, "holderName", name != null ? name : accountName);
        LogicUtil.jsonPut(json, "certNo", contentOf(fragment.getInputLayout().getItem(2)));
        LogicUtil.jsonPut(json, "cvv2", contentOf(fragment.getInputLayout().getItem(5)));
        LogicUtil.jsonPut(json, "validDate", validDate);
        // The prefill block is sent only when a phone was prefilled.
        if (!TextUtils.isEmpty(prefillMobilePhone.mobilePhone)) {
            JSONObject prefill = new JSONObject();
            LogicUtil.jsonPut(prefill, "mobilePhone", prefillMobilePhone.mobilePhone);
            LogicUtil.jsonPut(prefill, "phoneType", prefillMobilePhone.phoneType);
            LogicUtil.jsonPut(prefill, "quickPayId", prefillMobilePhone.quickPayId);
            LogicUtil.jsonPut(json, "prefillMobilePhone", prefill);
        }
        // The card controller supplies uuid and, when re-signing, the card's quickPayId; without a
        // controller neither key is sent.
        final AddOrVerifyCardController controller = ControllerRouter.getController("card");
        if (controller != null) {
            LogicUtil.jsonPut(json, "uuid", controller.uuid);
            if (controller.card != null) {
                LogicUtil.jsonPut(json, "quickPayId", controller.card.getBankQuickPayId());
            }
        }
        HttpClient.startRequest("sign_card.htm", json, false, fragment.getActivity(), new NetCallback<AddCardInfoPay>() {
            @Override
            public void success(FragmentActivity activity, AddCardInfoPay info) {
                // The typed phone, the sign response and the original request are all handed to
                // AddCardPage.arguments.
                Bundle page = AddCardPage.arguments(phone, info, json);
                // In add-card-pay, the card controller's deal closes this activity and returns the
                // bundle as its result obj.
                if (CoreData.biz.type() == BizType.ADD_CARD_PAY && controller != null) {
                    // 加卡支付：在支付页用验证码付款
                    BaseEvent event = new BaseEvent("000000", null, activity);
                    event.obj = page;
                    controller.deal(event);
                } else if (activity instanceof FragmentLayoutActivity) {
                    ((FragmentLayoutActivity) activity).setContentFragment(AddCardPage.newInstance(page));
                }
            }
        });
    }
}
