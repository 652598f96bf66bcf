/*
 * One-click bind detail page for the real-name upgrade. It reuses the base detail page and only
 * swaps in BankUpgradePresenter.
 */
package com.netease.epay.sdk.card.ui;

import android.os.Bundle;

import com.netease.epay.sdk.base.ui.CardBankDetailFragment;
import com.netease.epay.sdk.card.presenter.BankUpgradePresenter;

/**
 * 升级实名时的一键绑卡开通页：开通前先判断该银行能否升级
 */
public class CardBankDetailFragment2 extends CardBankDetailFragment {

    public static CardBankDetailFragment2 newInstance(String supportBankJson) {
        CardBankDetailFragment2 fragment = new CardBankDetailFragment2();
        Bundle bundle = new Bundle();
        // Same argument key that BasePrefillPresenter reads for the bank JSON.
        bundle.putString("addcard_support_banks", supportBankJson);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initPresenter() {
        presenter = new BankUpgradePresenter(this);
    }
}
