/*
 * Shows the banks that can be added, as fetched from the server when the view is created. The card
 * type given to getInstance_ShowMode travels through the fragment arguments into onCreateView.
 * There, the success callback filters each bank's card entries by that type and fills a plain
 * ListView with "bank name + card description" rows. A null card type lists every entry.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.model.QuerySupportAddBanksInfo;
import com.netease.epay.sdk.base.model.SupportAddBank;
import com.netease.epay.sdk.base.model.SupportBankCard;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.view.ActivityTitleBar;
import com.netease.epay.sdk.model.JsonBuilder;

import java.util.ArrayList;

/**
 * 支持的银行：展示模式下只列出某卡种（为空时全部卡种）可添加的银行
 */
public class ChooseCardBankFragment extends FullSdkFragment {

    /**
     * The card type is stored in the arguments under the same key that onCreateView reads, so it
     * survives recreation of the fragment; passing null keeps all card types.
     */
    public static ChooseCardBankFragment getInstance_ShowMode(String cardType) {
        ChooseCardBankFragment fragment = new ChooseCardBankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("addcard_card_type", cardType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.epaysdk_frag_choose_card_bank, null);
        ((ActivityTitleBar) rootView.findViewById(R.id.atb)).setTitle("支持银行列表");
        // This is read once and captured by the callback. It is null when there are no arguments,
        // which turns filtering off.
        final String cardType = getArguments() != null ? getArguments().getString("addcard_card_type") : null;
        HttpClient.startRequest("query_support_add_banks.htm", new JsonBuilder().addBizType().build(), false, getActivity(),
                new NetCallback<QuerySupportAddBanksInfo>() {
                    @Override
                    public void success(FragmentActivity activity, QuerySupportAddBanksInfo info) {
                        ArrayList<String> names = new ArrayList<>();
                        // Both loops check their list for null, so a response without banks or
                        // cards gives an empty list instead of a crash. Example: if one bank has
                        // two card entries and only one matches cardType, that bank adds one row.
                        for (int i = 0; info.supportBanks != null && i < info.supportBanks.size(); i++) {
                            SupportAddBank bank = info.supportBanks.get(i);
                            for (int j = 0; bank.bankCardList != null && j < bank.bankCardList.size(); j++) {
                                SupportBankCard card = bank.bankCardList.get(j);
                                if (cardType == null || cardType.equals(card.cardType)) {
                                    names.add(card.bankName + " " + Card.getCardDesFromCardType(card.cardType));
                                }
                            }
                        }
                        // The response can arrive after the view is gone; in that case the list is
                        // not filled.
                        if (getView() != null) {
                            ((ListView) findV(R.id.lv_banks)).setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
                        }
                    }
                });
        return rootView;
    }
}
