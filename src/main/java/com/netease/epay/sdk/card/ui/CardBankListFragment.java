/*
 * Upgrade-flow bank list that changes only where a tapped bank goes: to CardBankDetailFragment2
 * instead of the base detail page.
 */
package com.netease.epay.sdk.card.ui;

import android.os.Bundle;

/**
 * 升级实名时一键绑卡的银行列表：点击银行进入升级开通页
 */
public class CardBankListFragment extends com.netease.epay.sdk.base.ui.CardBankListFragment {

    public static CardBankListFragment newInstance(String banksJson) {
        CardBankListFragment fragment = new CardBankListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_BANK_JSON, banksJson);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void jumpToCardBankDetail(String bank) {
        // The bank arrives as a JSON string and is passed through unchanged.
        addNextFragment2Activity(CardBankDetailFragment2.newInstance(bank));
    }
}
