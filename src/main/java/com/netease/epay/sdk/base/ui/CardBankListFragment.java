/*
 * Screen listing the banks that can be added, built from a JSON string passed in the arguments.
 * onCreate parses it, or flags the data as lost when the string is empty, in which case
 * onCreateView calls back with the back icon instead of building the list. The arguments are also
 * saved with the instance state so they can be recovered when getArguments returns null. Tapping a
 * bank hands its string form to jumpToCardBankDetail.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.model.SupportAddBank;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.ActivityTitleBar;

import java.util.ArrayList;

/**
 * 支持的银行卡列表Fragment
 *
 * @function: 1、展示支持的银行卡列表
 * 2、点击某个银行卡，进去添加该银行卡的详情页
 */
public class CardBankListFragment extends FullSdkFragment {

    protected static final String KEY_CHOOSE_BANK_SAVE_DATA = "epay_bundle_chooseBank_onSaveInstanceState";
    protected static final String KEY_BANK_JSON = "epay_bundle_bank_json";

    private CardBankListAdapter adapter;

    private ArrayList<SupportAddBank> banks = null;

    private boolean dataLost = false;

    public static CardBankListFragment getInstance(String banksJson) {
        CardBankListFragment fragment = new CardBankListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_BANK_JSON, banksJson);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Overridable; by default pushes CardBankDetailFragment with the bank string.
     */
    protected void jumpToCardBankDetail(String bank) {
        this.addNextFragment2Activity(CardBankDetailFragment.getInstance(bank));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The bundle saved by onSaveInstanceState is used only when no arguments are present.
        if (bundle == null && savedInstanceState != null) {
            bundle = savedInstanceState.getBundle(KEY_CHOOSE_BANK_SAVE_DATA);
        }
        // With no bundle at all, banks stays null and dataLost false, so the list is shown empty.
        dataLost = false;
        if (bundle != null) {
            String bankJson = bundle.getString(KEY_BANK_JSON);
            if (TextUtils.isEmpty(bankJson)) {
                //数据丢失
                dataLost = true;
                return;
            }
            banks = LogicUtil.json2Array(bankJson, SupportAddBank.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.epaysdk_frag_choose_card_bank, null);
        // With lost data the title and list are never set up.
        if (dataLost) {
            back(rootView.findViewById(R.id.ivBack));
            return rootView;
        }

        ListView mListViews = (ListView) rootView.findViewById(R.id.lv_banks);

        ActivityTitleBar titleBar = (ActivityTitleBar) rootView.findViewById(R.id.atb);
        titleBar.setTitle("支持银行列表");
        titleBar.setSubtitleShow(true);

        adapter = new CardBankListAdapter(getActivity());
        adapter.setData(banks);
        // With this listener set, the adapter's own FragmentLayoutActivity fallback is not used on
        // this screen.
        adapter.setOnItemClickListener(new CardBankListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SupportAddBank bank) {
                jumpToCardBankDetail(bank.toString());
            }
        });
        mListViews.setAdapter(adapter);

        // Posted so updateViews runs after onCreateView has returned, when getView returns this
        // root.
        mListViews.post(new Runnable() {
            @Override
            public void run() {
                updateViews(getView());
            }
        });

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the arguments bundle itself under the key read back in onCreate.
        outState.putBundle(KEY_CHOOSE_BANK_SAVE_DATA, getArguments());
    }
}
