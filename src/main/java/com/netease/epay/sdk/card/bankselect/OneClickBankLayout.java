/*
 * Makes tapping a bank in the one-click add-card list open that bank's detail fragment in the
 * hosting FragmentLayoutActivity. Going to the full bank list builds a new list fragment from the
 * card-type JSON.
 */
package com.netease.epay.sdk.card.bankselect;

import android.content.Context;

import com.netease.epay.sdk.base.model.SupportAddBank;
import com.netease.epay.sdk.base.ui.CardBankListAdapter;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.view.OneClickAddCardLayout;
import com.netease.epay.sdk.card.ui.CardBankDetailFragment2;
import com.netease.epay.sdk.card.ui.CardBankListFragment;

public class OneClickBankLayout extends OneClickAddCardLayout {

    public OneClickBankLayout(Context context) {
        super(context);
    }

    @Override
    protected void initView(final Context context) {
        // The base setup runs first, and then the item click listener on adapter is replaced with
        // the one below.
        super.initView(context);
        adapter.setOnItemClickListener(new CardBankListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SupportAddBank bank) {
                // Only a FragmentLayoutActivity host can swap content fragments, so with any other
                // context a tap does nothing.
                if (context instanceof FragmentLayoutActivity) {
                    ((FragmentLayoutActivity) context).setContentFragment(CardBankDetailFragment2.newInstance(bank.toString()));
                }
            }
        });

    }

    /**
     * 跳转至银行列表，重建fragment
     */
    @Override
    protected void jumpToCardBankList(FragmentLayoutActivity activity, String supportAddCardTypeJson) {
        // The card-type JSON is passed straight through to the new list fragment.
        activity.setContentFragment(CardBankListFragment.newInstance(supportAddCardTypeJson));
    }
}
